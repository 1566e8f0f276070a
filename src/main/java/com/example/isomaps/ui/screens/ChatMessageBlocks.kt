/*
 * Draws the pieces a message bubble is assembled from: linked text, a quoted reply, attachments, a
 * poll with its voting dialog, a link preview, the long-press menu and the pinned-message banner.
 * None of them changes messages itself. Taps are passed upward as the tapped object, such as the
 * attachment, the message or, through ChatDetailScreenLambda177, the poll. Polls take two steps.
 * The bubble shows server counts and the user's recorded votes. The dialog keeps its own selection
 * state, seeded from those votes, and sends choices through onVote.
 */
package com.example.isomaps.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil.ImageLoader
import coil.compose.AsyncImage
import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.model.ChatLinkPreview
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.ChatPoll
import com.example.isomaps.model.ChatReplyTo
import com.example.isomaps.navigation.MainNavigationTrackingHandler

// Parts of a chat message bubble (ChatMessageContent).

private val urlPattern = Regex("""(https?://[^\s]+)""")

/** Message text whose URLs are tappable links (opened by the platform's URI handler). */
@Composable
fun LinkedText(text: String, style: TextStyle, color: Color, linkColor: Color) {
    val annotated = buildAnnotatedString {
        var last = 0
        urlPattern.findAll(text).forEach { m ->
            append(text.substring(last, m.range.first))
            withLink(LinkAnnotation.Url(m.value, TextLinkStyles(SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline)))) { append(m.value) }
            last = m.range.last + 1
        }
        // Appends the remainder after the last match. With no match at all, the whole text is
        // appended unchanged.
        append(text.substring(last))
    }
    Text(annotated, style = style, color = color)
}

/** The quoted message a reply answers: sender and the first line of its text. */
@Composable
fun ReplyBlock(replyTo: ChatReplyTo, isMine: Boolean) {
    // White on the user's own bubbles and the primary colour on others. The background is the same
    // tint at 12% alpha.
    val tint = if (isMine) Color.White else MaterialTheme.colorScheme.primary
    Column(Modifier.fillMaxWidth().background(tint.copy(alpha = 0.12f), RoundedCornerShape(6.dp)).padding(6.dp)) {
        replyTo.sender_name?.let { Text(it, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, color = tint) }
        // A null body shows empty text, and at most two lines are displayed.
        Text(replyTo.body.orEmpty(), style = MaterialTheme.typography.bodySmall, maxLines = 2)
    }
}

/** Images as thumbnails, other files as a name · size line; a tap hands the attachment on. */
@Composable
fun AttachmentsBlock(attachments: List<ChatAttachment>, loader: ImageLoader, isMine: Boolean, onClick: (Any?) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        attachments.forEach { a ->
            if (a.mime_type?.startsWith("image/") == true && (a.thumb_url ?: a.url) != null) {
                AsyncImage(model = a.thumb_url ?: a.url, contentDescription = a.displayName, imageLoader = loader,
                    modifier = Modifier.size(180.dp).clickable { onClick(a) })
            } else {
                // The size is divided by 1024 and labelled Ko. A null size drops the suffix.
                Text("📎 " + a.displayName + (a.size?.let { " · ${it / 1024} Ko" } ?: ""),
                    Modifier.clickable { onClick(a) }, color = if (isMine) Color.White else MaterialTheme.colorScheme.primary)
            }
        }
    }
}

/**
 * A poll: question, options with their share of votes. A tap hands the poll's id to onVote
 * (ChatDetailScreenLambda177), which opens its voting dialog (PollVotingDialog); votes and the
 * close are made there (onClose is not used here).
 */
@Composable
fun PollBubbleView(poll: ChatPoll, onVote: (Any?) -> Unit, onClose: () -> Unit, onDelete: () -> Unit) {
    // The whole column is the tap target, so a tap anywhere on the poll, including the option
    // rows, goes to onVote.
    Column(Modifier.clickable(onClick = ChatDetailScreenLambda177(onVote, poll, 0)), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        pollTitleText()
        Text(poll.question, fontWeight = FontWeight.SemiBold)
        // Clamped to at least 1 so a poll with no votes divides by 1 and shows empty bars rather
        // than NaN. With counts 3 and 1 the total is 4, giving bars of 0.75 and 0.25. With
        // multiple answers these are shares of votes, not of voters.
        val total = poll.options.sumOf { it.votes_count }.coerceAtLeast(1)
        // Sorted by position so the display order does not depend on the list order. The dialog
        // sorts the same way.
        poll.options.sortedBy { it.position }.forEach { o ->
            Column(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The ticks come from my_votes, the server's record, not from any unsent
                    // selection in the dialog.
                    Text((if (o.id in poll.my_votes) "☑ " else "☐ ") + o.text, Modifier.weight(1f))
                    Text("${o.votes_count}", style = MaterialTheme.typography.labelSmall)
                }
                LinearProgressIndicator(progress = { o.votes_count.toFloat() / total }, modifier = Modifier.fillMaxWidth().height(4.dp))
            }
        }
        // A closed poll shows the badge. An open poll the user can edit shows a delete button. Any
        // other poll shows nothing here.
        if (!poll.isActive()) pollClosedBadge()
        else if (poll.can_edit) Row {
            TextButton(onClick = onDelete) { Text("Supprimer") }
        }
    }
}

/**
 * The voting dialog of a poll (opened from its bubble): an option tap is MainNavigationTrackingHandler
 * kind 1 (one answer votes at once; several answers are ticked, then sent by Vote), while the poll
 * is open. Its creator may close it (MapScreenLambda166 kind 1: closePoll, then the dialog closes).
 */
@Composable
fun PollVotingDialog(poll: ChatPoll, onVote: (List<Int>) -> Unit, onClose: () -> Unit, onDismiss: () -> Unit) {
    // Seeded from my_votes and keyed on poll.id. The selection survives recompositions and later
    // my_votes updates for the same poll, and resets only when a different poll is shown.
    val selectedOptions = remember(poll.id) { mutableStateOf(poll.my_votes.toSet()) }
    // Vote appears only for open polls that allow multiple answers. Clôturer appears only for open
    // polls the user can edit, so a closed poll leaves only the title's close icon and outside
    // taps.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) { pollTitleText() }
                IconButton(onClick = onDismiss, content = pollCloseIcon)
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(poll.question, fontWeight = FontWeight.SemiBold)
                poll.options.sortedBy { it.position }.forEach { o ->
                    val selected = o.id in selectedOptions.value
                    // Disabled once the poll is closed. The handler is rebuilt on each
                    // recomposition with this option's selected flag as of that composition, plus
                    // the shared selection state.
                    Row(Modifier.fillMaxWidth().clickable(enabled = poll.isActive(), onClick = MainNavigationTrackingHandler(poll, selected, o, onVote, selectedOptions))
                        .padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Unlike the bubble, the ticks here show the local selection, including
                        // answers not yet sent.
                        Text((if (selected) "☑ " else "☐ ") + o.text, Modifier.weight(1f))
                        Text("${o.votes_count}", style = MaterialTheme.typography.labelSmall)
                    }
                }
                if (!poll.isActive()) pollClosedBadge()
            }
        },
        confirmButton = {
            if (poll.isActive() && poll.allow_multiple) TextButton(onClick = { onVote(selectedOptions.value.toList()) }) { Text("Voter") }
        },
        dismissButton = {
            if (poll.isActive() && poll.can_edit) TextButton(onClick = onClose) { Text("Clôturer") }
        },
    )
}

/** The preview of the first link of a message: image, title, description, host. */
@Composable
fun LinkPreviewCard(preview: ChatLinkPreview, loader: ImageLoader) {
    // Needed to start the viewing activity from the click handler below.
    val context = LocalContext.current
    // runCatching swallows any exception from startActivity, such as no app handling the URL, so a
    // tap then does nothing.
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp))
        .clickable { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(preview.url))) } }.padding(8.dp)) {
        preview.image?.let { AsyncImage(model = it, contentDescription = null, imageLoader = loader, modifier = Modifier.fillMaxWidth().height(120.dp)) }
        preview.title?.let { Text(it, fontWeight = FontWeight.SemiBold, maxLines = 2) }
        preview.description?.let { Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 3) }
        // Only the host is shown. A URL without a parsable host shows an empty label.
        Text(Uri.parse(preview.url).host.orEmpty(), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** One line of the message menu: icon and label, tinted (the error colour for delete). */
@Composable
fun ContextMenuItem(icon: ImageVector, label: String, onClick: () -> Unit, tint: Color = Color.Unspecified) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        // Color.Unspecified means no tint was given. In that case the icon uses onSurfaceVariant
        // and the label uses onSurface, while a given tint colours both.
        Icon(icon, null, tint = if (tint == Color.Unspecified) MaterialTheme.colorScheme.onSurfaceVariant else tint)
        Text(label, color = if (tint == Color.Unspecified) MaterialTheme.colorScheme.onSurface else tint)
    }
}

/** The long-press menu of a message (ChatDetailMenuContent) in a dialog; each action closes it. */
@Composable
fun MessageContextMenu(
    message: ChatMessage,
    canCopy: Boolean,
    onReact: () -> Unit,
    onReply: () -> Unit,
    onForward: () -> Unit,
    onCopy: () -> Unit,
    onEdit: () -> Unit,
    onPin: () -> Unit,
    onUnpin: () -> Unit,
    onDelete: () -> Unit,
    onMore: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Each wrapped action dismisses the dialog first and then runs, so no action leaves the menu
    // open.
    fun close(a: () -> Unit): () -> Unit = { onDismiss(); a() }
    Dialog(onDismissRequest = onDismiss) {
        // Every action callback is wrapped by close, while canCopy, message and hideMore = false
        // are passed as they are. The resulting content's MenuSurface is composed inside the
        // Dialog.
        ChatDetailMenuContent(close(onReact), close(onReply), close(onForward), canCopy, close(onCopy), message, close(onEdit), close(onUnpin),
            close(onPin), close(onDelete), hideMore = false, close(onMore)).MenuSurface()
    }
}

/** The pinned messages of a conversation: the latest one, a tap jumps to it, the cross hides it. */
@Composable
fun PinnedMessageBanner(messages: List<Any?>, onClick: (Any?) -> Unit, onDismiss: (Any?) -> Unit, modifier: Modifier = Modifier) {
    // Only the last element is shown, and only if it is a ChatMessage. An empty list, or a last
    // element of another type, renders nothing.
    val m = messages.lastOrNull() as? ChatMessage ?: return
    Row(modifier.fillMaxWidth().background(MaterialTheme.colorScheme.secondaryContainer).clickable { onClick(m) }.padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // The text falls back from the body to the first attachment's name, then to empty. The
        // count is added only when more than one message is pinned, for example "  (3)" for three.
        Text("📌 " + (m.body ?: m.attachments.firstOrNull()?.displayName).orEmpty() + if (messages.size > 1) "  (${messages.size})" else "",
            Modifier.weight(1f), maxLines = 1, style = MaterialTheme.typography.bodySmall)
        // Passes the message being shown, which is the last in the list.
        TextButton(onClick = { onDismiss(m) }) { Text("✕") }
    }
}
