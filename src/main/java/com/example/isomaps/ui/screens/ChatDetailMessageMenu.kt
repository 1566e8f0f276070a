/*
 * Holds every argument MessageContextMenu needs in one object, so the menu can be set up in one
 * place and drawn later by calling the instance like a function.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.model.ChatMessage

internal class ChatDetailMessageMenu(
    private val message: ChatMessage,
    private val canCopy: Boolean,
    private val onReact: () -> Unit,
    private val onReply: () -> Unit,
    private val onForward: () -> Unit,
    private val onCopy: () -> Unit,
    private val onEdit: () -> Unit,
    private val onPin: () -> Unit,
    private val onUnpin: () -> Unit,
    private val onDelete: () -> Unit,
    private val onMore: () -> Unit,
    private val onDismiss: () -> Unit
) {

    /**
     * Forwards each stored value to the parameter of the same name with no change, so the menu's
     * content and behavior come entirely from MessageContextMenu.
     */
    @Composable
    operator fun invoke() {
        MessageContextMenu(
            message = message,
            canCopy = canCopy,
            onReact = onReact,
            onReply = onReply,
            onForward = onForward,
            onCopy = onCopy,
            onEdit = onEdit,
            onPin = onPin,
            onUnpin = onUnpin,
            onDelete = onDelete,
            onMore = onMore,
            onDismiss = onDismiss
        )
    }
}
