/*
 * Holds every input of the chat message list and, when invoked during composition, forwards them
 * all to MessageList in a single call. It adds no logic of its own, so any change to MessageList's
 * parameters must be mirrored here. Unlike the row-level classes, it also takes a retry callback,
 * a timestamp toggle and the list scroll state, and its avatar-click callback is nullable.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import coil.ImageLoader
import com.example.isomaps.model.ChatMessage

class MessageListContent(
    private val messages: List<ChatMessage>,
    private val showFooter: Boolean,
    private val showTimestamps: Boolean,
    private val lastReadId: Int?,
    private val userNames: Map<Int, String>,
    private val listState: LazyListState,
    private val showAvatars: Boolean,
    private val imageLoader: ImageLoader,
    private val onMessageLongPress: Function1<ChatMessage, Unit>,
    private val onRetry: Function0<Unit>,
    private val onEditClick: Function1<ChatMessage, Unit>,
    private val onReact: Function2<ChatMessage, String, Unit>,
    private val onAvatarClick: Function1<ChatMessage, Unit>?,
    private val onDelete: Function1<ChatMessage, Unit>,
    private val onReport: Function1<ChatMessage, Unit>,
    private val bubbleColor: Color,
    private val onImageClick: Function2<ChatMessage, String, Unit>,
    private val onSwipe: Function1<ChatMessage, Unit>,
    private val onLinkClick: Function1<String, Unit>,
    private val selectedIds: Set<Int>,
    private val selectionMode: Boolean,
    private val highlightedIds: Set<Int>,
    private val onMessageSelect: Function1<ChatMessage, Unit>?
) {
    @Composable
    fun invoke(): Unit {
        // The arguments are positional, so their order must stay aligned with MessageList's
        // parameter list.
        MessageList(messages,showFooter,showTimestamps,lastReadId,userNames,listState,showAvatars,imageLoader,onMessageLongPress,onRetry,onEditClick,onReact,onAvatarClick,onDelete,onReport,bubbleColor,onImageClick,onSwipe,onLinkClick,selectedIds,selectionMode,highlightedIds,onMessageSelect)
    }
}
