/*
 * Builds the action menu for one chat message. MenuSurface is the entry point and wraps MenuColumn
 * in a fixed-width elevated card. MenuColumn picks which actions appear from the message's is_mine
 * and is_pinned fields and the canCopy and hideMore flags. Every input is fixed at construction
 * and each handler goes to its item unchanged, so this class only chooses and orders entries.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.ChatMessage
import com.isomaps.R

internal class ChatDetailMenuContent(
    private val onReact: () -> Unit,
    private val onReply: () -> Unit,
    private val onForward: () -> Unit,
    private val canCopy: Boolean,
    private val onCopy: () -> Unit,
    private val message: ChatMessage,
    private val onEdit: () -> Unit,
    private val onUnpin: () -> Unit,
    private val onPin: () -> Unit,
    private val onDelete: () -> Unit,
    private val hideMore: Boolean,
    private val onMore: () -> Unit
) {
    // Elevated card holding the message actions
    @Composable
    fun MenuSurface() {
        // The width comes before the padding, so the 24dp inset falls inside the 300dp box. The
        // card itself is drawn 252dp wide (300 − 2 × 24), with a transparent margin around it.
        Surface(
            modifier = Modifier
                .width(300.dp)
                .padding(24.dp),
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 8.dp
        ) {
            MenuColumn()
        }
    }

    @Composable
    private fun MenuColumn() {
        Column(
            modifier = Modifier
                .padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ContextMenuItem(Icons.Filled.EmojiEmotions, stringResource(R.string.chat_react), onReact)
            ContextMenuItem(Icons.AutoMirrored.Filled.Reply, stringResource(R.string.chat_reply), onReply)
            ContextMenuItem(Icons.AutoMirrored.Filled.Send, stringResource(R.string.chat_forward), onForward)
            // Copy and Edit both depend on canCopy, so a message that cannot be copied also hides
            // Edit, even when it is the user's own.
            if (canCopy) {
                ContextMenuItem(Icons.Filled.ContentCopy, stringResource(R.string.chat_copy), onCopy)
            }
            if (message.is_mine && canCopy) {
                ContextMenuItem(Icons.Filled.Edit, stringResource(R.string.chat_edit), onEdit)
            }
            // A null is_pinned counts as not pinned and offers Pin, and only an explicit true
            // offers Unpin, so exactly one pin entry is always shown.
            if (message.is_pinned == true) {
                ContextMenuItem(Icons.Filled.PushPin, "Désépingler", onUnpin)
            } else {
                ContextMenuItem(Icons.Filled.PushPin, "Épingler", onPin)
            }
            if (message.is_mine) {
                ContextMenuItem(Icons.Filled.Delete, stringResource(R.string.chat_delete), onDelete, tint = MaterialTheme.colorScheme.error)
            }
            // The divider and More entry appear only for the user's own messages with hideMore
            // false. For another user's message neither is drawn, whatever hideMore holds.
            if (message.is_mine && !hideMore) {
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = MaterialTheme.colorScheme.outlineVariant
                )
                ContextMenuItem(Icons.Filled.MoreHoriz, stringResource(R.string.chat_more), onMore)
            }
        }
    }
}
