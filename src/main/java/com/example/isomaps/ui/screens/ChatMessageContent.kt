/*
 * Draws the inside of a chat bubble as a padded column. The column holds an optional reply block,
 * attachments, a poll, body text and a link preview, then a footer row with the edited mark, the
 * short time and a delivery indicator. ChatMessageContent captures the message, colors and
 * callbacks so the composable can be invoked without parameters, and it binds the current poll
 * into the three poll callbacks. Two tick vectors are built on first use by the private helpers
 * and stored in file-level caches, so each is reused after that.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.ChatPoll
import com.isomaps.R

/**
 * Callbacks are typed loosely as (Any?) -> Unit; when invoked from here, the poll callbacks
 * receive the ChatPoll itself as their first argument.
 */
internal class ChatMessageContent(
    private val message: ChatMessage,
    private val isMine: Boolean,
    private val loader: ImageLoader,
    private val onAttachmentClick: (Any?) -> Unit,
    private val textColor: Color,
    private val onPollVote: (Any?, Any?) -> Unit,
    private val onPollOption: (Any?) -> Unit,
    private val onPollRetract: (Any?) -> Unit,
    private val isPending: Boolean,
    private val isRead: Boolean,
) {
    @Composable
    operator fun invoke() {
        val message = message
        val isMine = isMine
        val loader = loader
        val isRead = isRead
        val isPending = isPending
        val textColor = textColor
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Read into a local so that the null check smart-casts; body is handled the same way
            // below.
            val reply_to = message.reply_to
            if (reply_to != null) {
                ReplyBlock(reply_to, isMine)
                Spacer(Modifier.height(4.dp))
            }
            if (message.attachments.isNotEmpty()) {
                AttachmentsBlock(
                    message.attachments,
                    loader,
                    isMine,
                    onAttachmentClick,
                )
                // The gap after attachments appears only when visible text follows; a body of only
                // spaces, for example, gets neither this spacer nor the LinkedText below.
                val body = message.body
                if (body != null && body.isNotBlank()) {
                    Spacer(Modifier.height(4.dp))
                }
            }
            val poll: ChatPoll? = message.poll
            poll?.let {
                // Each wrapper is remembered with its callback and the poll as keys, so
                // PollBubbleView gets the same lambda instances across recompositions until either
                // key changes; the vote wrapper forwards the chosen option together with the poll.
                val onPollVote = remember(onPollVote, poll) {
                    { option: Any? -> onPollVote(poll, option) }
                }
                val onPollOption = remember(onPollOption, poll) {
                    { onPollOption(poll) }
                }
                val onPollRetract = remember(onPollRetract, poll) {
                    { onPollRetract(poll) }
                }
                PollBubbleView(poll, onPollVote, onPollOption, onPollRetract)
            }
            val body = message.body
            if (body != null && body.isNotBlank()) {
                val bodyMedium = MaterialTheme.typography.bodyMedium
                // Own messages use white at 90% alpha and others use the theme's primary color;
                // this value goes to LinkedText alongside textColor.
                val color = if (isMine) Color.White.copy(alpha = 0.9f) else MaterialTheme.colorScheme.primary
                LinkedText(body, bodyMedium, textColor, color)
            }
            if (message.link_preview != null) {
                Spacer(Modifier.height(6.dp))
                LinkPreviewCard(message.link_preview, loader)
            }
            // The footer row is aligned to the end edge of the column.
            Row(
                modifier = Modifier.align(Alignment.End),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                val edited_at = message.edited_at
                if (edited_at != null) {
                    Text(
                        text = stringResource(R.string.chat_edited),
                        color = textColor.copy(alpha = 0.6f),
                        fontStyle = FontStyle.Italic,
                        style = MaterialTheme.typography.labelSmall.copy(
                            fontSize = 10.sp,
                        ),
                    )
                }
                // A missing short time renders as empty text.
                Text(
                    text = message.created_at_short ?: "",
                    color = textColor.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = 10.sp,
                    ),
                )
                // Pending takes priority: a 10dp spinner replaces the tick. Ticks appear only on
                // own messages that are not pending; messages from others show nothing here.
                if (isPending) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(10.dp),
                        color = textColor.copy(alpha = 0.6f),
                        strokeWidth = 1.5f.dp,
                    )
                } else if (isMine) {
                    // Read messages get the double tick at full textColor, and unread ones get the
                    // single tick at 60% alpha, the same alpha as the timestamp.
                    val tick = if (isRead) doneAllIcon() else doneIcon()
                    Icon(
                        imageVector = tick,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = if (isRead) textColor else textColor.copy(alpha = 0.6f),
                    )
                }
            }
        }
    }
}

/**
 * Hold the built vectors; each stays null until the first call to its builder.
 */
private var doneAllCache: ImageVector? = null

private var doneCache: ImageVector? = null

// "read" receipt: two ticks, built once and cached.
private fun doneAllIcon(): ImageVector {
    // Returns the cached vector when present; otherwise builds it and stores it through also
    // before returning it.
    doneAllCache?.let { return it }
    return ImageVector.Builder(
        name = "Filled.DoneAll",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).path(
        fill = SolidColor(Color.Black),
        strokeLineWidth = 1f,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1f,
    ) {
        // Three closed subpaths in a 24 by 24 viewport, filled black; the Icon tint replaces that
        // fill color when drawn.
        moveTo(18f, 7f)
        lineToRelative(-1.41f, -1.41f)
        lineToRelative(-6.34f, 6.34f)
        lineToRelative(1.41f, 1.41f)
        lineTo(18f, 7f)
        close()
        moveTo(22.24f, 5.59f)
        lineTo(11.66f, 16.17f)
        lineTo(7.48f, 12f)
        lineToRelative(-1.41f, 1.41f)
        lineTo(11.66f, 19f)
        lineToRelative(12f, -12f)
        lineToRelative(-1.42f, -1.41f)
        close()
        moveTo(0.41f, 13.41f)
        lineTo(6f, 19f)
        lineToRelative(1.41f, -1.41f)
        lineTo(1.83f, 12f)
        lineTo(0.41f, 13.41f)
        close()
    }.build().also { doneAllCache = it }
}

// "delivered" receipt: a single tick.
private fun doneIcon(): ImageVector {
    doneCache?.let { return it }
    return ImageVector.Builder(
        name = "Filled.Done",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).path(
        fill = SolidColor(Color.Black),
        strokeLineWidth = 1f,
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1f,
    ) {
        // One closed subpath, with the same viewport and fill as the double tick.
        moveTo(9f, 16.2f)
        lineTo(4.8f, 12f)
        lineToRelative(-1.4f, 1.4f)
        lineTo(9f, 19f)
        lineTo(21f, 7f)
        lineToRelative(-1.4f, -1.4f)
        lineTo(9f, 16.2f)
        close()
    }.build().also { doneCache = it }
}
