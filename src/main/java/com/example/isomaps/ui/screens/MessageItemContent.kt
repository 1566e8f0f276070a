/*
 * Renders one row of the chat list for a given index: an optional date separator, then the message
 * bubble with its selection styling. Whether a separator appears depends on comparing this
 * message's date key with the next entry's, so the list passed in must already be in display
 * order. In selection mode only the user's own messages can be clicked and checked, and edit,
 * react, delete and report are blocked while the other bubble callbacks pass through unchanged.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import com.example.isomaps.model.ChatMessage
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import kotlin.text.isBlank

class MessageItemContent(
    private val messages: List<ChatMessage>,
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
) {

    /**
     * The index must lie within messages; the neighbour at index + 1 is read only when it exists.
     */
    @Composable
    fun invoke(LazyItemScope: LazyItemScope, index: Int): Unit {
        val msg = messages[index]
        val next = if (index < messages.size - 1) messages[index+1] else null
        // A separator goes with the last entry and with each entry whose date key differs from the
        // following one, so every run of same-day entries gets one separator, placed at the run's
        // final index.
        if ((next == null) || (extractDateString(msg.created_at)!= extractDateString(next.created_at))) {
            // extract "yyyy-MM-dd" portion of created_at and format nicely
            val raw = extractDateString(msg.created_at)
            // A blank date key gives an empty label without attempting a parse.
            val displayDate = if (raw.isBlank()) "" else {
                try {
                    val d = LocalDate.parse(raw, DateTimeFormatter.ISO_LOCAL_DATE)
                    // Today and yesterday are read from the device clock on each composition, so
                    // the labels can shift when the day rolls over.
                    val today = LocalDate.now()
                    val yesterday = today.minusDays(1)
                    // Older dates use the dd MMM yyyy pattern: a two-digit day, a month
                    // abbreviation in the default locale, and a four-digit year.
                    when {
                        d == today -> "Today"
                        d == yesterday -> "Yesterday"
                        else -> d.format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
                    }
                } catch (e: DateTimeParseException) {
                    // fallback to raw date string if parsing fails
                    raw
                }
            }
            DateSeparator(displayDate)
        }

        // The highlight depends only on selectedIds, so a row still looks selected outside
        // selection mode if its id stays in the set.
        val isSelected = selectedIds.contains(msg.id)
        val rowModifier = Modifier
            .fillMaxWidth()
            .then(
                if (selectionMode && msg.is_mine == true) {
                    // is_mine is nullable, and only an explicit true counts as the user's own
                    // message; when onMessageSelect is null the click does nothing.
                    Modifier.clickable { onMessageSelect?.invoke(msg) }
                } else Modifier
            )
        // Selected rows get a faint wash of the accent color at 15% alpha, and other rows stay
        // transparent.
        Row(
            modifier = rowModifier
                .background(
                    if (isSelected) Color(0xFF649696).copy(alpha = 0.15f)
                    else Color.Transparent,
                    RectangleShape
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon uses the same condition as the click modifier, so only selectable rows show
            // a checkbox.
            if (selectionMode && msg.is_mine == true) {
                Icon(
                    imageVector = if (isSelected) Icons.Default.CheckCircle
                    else Icons.Outlined.RadioButtonUnchecked,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(22.dp),
                    tint = if (isSelected) Color(0xFF649696)
                    else MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // weight(1f) lets the bubble take whatever width is left after the optional icon.
            Box(modifier = Modifier.weight(1f)) {
                // Message actions are suppressed while selecting messages
                MessageBubble(msg,showAvatars,lastReadId,userNames,imageLoader,onLongPress,
                    { if (!selectionMode) onEditClick(msg) },
                    { reaction -> if (!selectionMode) onReact(msg, reaction) },
                    onAvatarClick,
                    { if (!selectionMode) onDelete(msg) },
                    { if (!selectionMode) onReport(msg) },
                    bubbleColor,onImageClick, onSwipe, onLinkClick, highlightedIds.contains(msg.id))
            }
        }
    }
}
