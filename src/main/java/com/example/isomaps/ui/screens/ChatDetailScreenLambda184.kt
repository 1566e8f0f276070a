/*
 * Renders one of two composable blocks from captured values, picked by classId. Kind 0 shows
 * attachments with an image loader, and any other kind shows outings with their recurring
 * templates. Both are handed the same flag and selection callback. Items and extra are cast when
 * invoked, so they must match the chosen kind.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

import coil.ImageLoader
import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.model.RecurringTemplate

class ChatDetailScreenLambda184(
    private val items: List<*>,
    private val extra: Any?,
    private val flag: Boolean,
    private val onSelect: (Any?) -> Unit,
    // Unused: the restart always forces the changed flags.
    changed: Int,
    private val classId: Int,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // A wrong extra type throws ClassCastException here, while the list casts are unchecked
        // and fail only later, where an element is read.
        when (classId) {
            0 -> AttachmentsBlock(
                items as List<ChatAttachment>,
                extra as ImageLoader,
                flag,
                onSelect,
            )
            else -> OutingsTabContent(
                items as List<CommunityOuting>,
                extra as List<RecurringTemplate>,
                flag,
                onSelect,
            )
        }
    }
}
