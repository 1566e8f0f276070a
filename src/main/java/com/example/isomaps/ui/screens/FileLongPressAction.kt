/*
 * Wraps a long-press callback and its attachment as a no-argument function that passes that
 * attachment on each call.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.ChatAttachment

private class ConversationInfoScreenKtFileLongPressAction(private val onLongPress: (ChatAttachment) -> Unit, private val file: ChatAttachment) : () -> Unit {
    override fun invoke() {
        onLongPress(file)
    }
}
