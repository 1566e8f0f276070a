/*
 * Calls the load-more callback with the current file count only while the flag state is true, so
 * 20 loaded files requests from 20.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.State
import com.example.isomaps.model.ChatAttachment

// Incremental loading for files
private suspend fun ConversationInfoScreenKtMaybeLoadMoreFiles(
    files: List<ChatAttachment>,
    shouldLoadMore: State<kotlin.Boolean>,
    onLoadMore: suspend (kotlin.Int) -> Unit
) {
    if (shouldLoadMore.value) {
        onLoadMore(files.size)
    }
}
