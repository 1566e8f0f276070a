/*
 * Captures every argument of MessageBubble and passes them through unchanged and in the same order
 * when invoke is called, giving callers a parameterless composable for one message bubble.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import coil.ImageLoader
import com.example.isomaps.model.ChatMessage

/**
 * textColor is kept as a Long and handed through as is; this class never converts or inspects any
 * of its values.
 */
internal class MessageBubbleContent(
    private val message: ChatMessage,
    private val isMine: Boolean,
    private val replyId: Int?,
    private val attachmentsMap: Map<Any?, Any?>,
    private val loader: ImageLoader,
    private val onOpen: (Any?) -> Unit,
    private val onReply: () -> Unit,
    private val onCopy: (Any?) -> Unit,
    private val onEdit: (Any?) -> Unit,
    private val onDelete: () -> Unit,
    private val onForward: () -> Unit,
    private val textColor: Long,
    private val onVote: (Any?, Any?) -> Unit,
    private val onSelect: (Any?) -> Unit,
    private val onLongPress: (Any?) -> Unit,
    private val isRead: Boolean,
) {
    @Composable
    operator fun invoke() {
        MessageBubble(
            message,
            isMine,
            replyId,
            attachmentsMap,
            loader,
            onOpen,
            onReply,
            onCopy,
            onEdit,
            onDelete,
            onForward,
            textColor,
            onVote,
            onSelect,
            onLongPress,
            isRead,
        )
    }
}
