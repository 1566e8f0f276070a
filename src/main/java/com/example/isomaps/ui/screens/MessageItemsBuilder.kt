/*
 * Fills a LazyColumn with the chat messages in the reverse of their given order, one item per
 * message, plus an optional 16 dp spacer at the end. Each item builds a MessageItemContent over
 * the whole reversed list, because a row needs its neighbour at the next index to place date
 * separators.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import com.example.isomaps.model.ChatMessage
import kotlin.collections.reversed

class MessageItemsBuilder(
    private val messages: List<ChatMessage>,
    private val showFooter: Boolean,
    private val selectedIds: Set<Int>,
    private val selectionMode: Boolean,
    private val onMessageSelect: Function1<ChatMessage, Unit>?,
    private val showAvatars: Boolean,
    private val lastReadId: Int?,
    private val userNames: Map<Int, String>,
    private val imageLoader: ImageLoader,
    private val onLongPress: Function1<ChatMessage, Unit>,
    private val onEditClick: Function1<ChatMessage, Unit>,
    private val onReact: Function2<ChatMessage, String, Unit>,
    private val onAvatarClick: Function1<ChatMessage, Unit>,
    private val onDelete: Function1<ChatMessage, Unit>,
    private val onReport: Function1<ChatMessage, Unit>,
    private val bubbleColor: Color,
    private val onImageClick: Function2<ChatMessage, String, Unit>,
    private val onSwipe: Function1<ChatMessage, Unit>,
    private val onLinkClick: Function1<String, Unit>,
    private val highlightedIds: Set<Int>
) : Function1<LazyListScope, Unit> {
    override fun invoke(LazyColumn: LazyListScope): Unit {
        // The reversed copy is made once per invocation and shared by all items, so the indices
        // handed to rows refer to this copy, not to messages.
        val displayList = messages.reversed()
        LazyColumn.items(displayList.size) { index ->
            MessageItemContent(displayList,selectedIds,selectionMode,onMessageSelect,showAvatars,lastReadId,userNames,imageLoader,onLongPress,onEditClick,onReact,onAvatarClick,onDelete,onReport,bubbleColor,onImageClick,onSwipe,onLinkClick,highlightedIds).invoke(this, index)
        }
        // The footer is added after the message items, so it comes after the last reversed entry.
        if (showFooter) {
            LazyColumn.item {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}
