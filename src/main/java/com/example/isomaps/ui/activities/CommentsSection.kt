/*
 * Loads the comment thread of one activity from CommentsApi, draws each top-level comment with its
 * replies indented beneath it, and posts, deletes or reports through the same API. A successful
 * post and every delete attempt end by incrementing the reload counter, which restarts the loading
 * effect. The list and the count given to onCountChange are therefore re-read from the server
 * rather than patched locally. The reply target is shared state: CommentRow's menu sets it, the
 * section shows a banner and switches the placeholder while it is set, and a successful post
 * clears it. fetchComments is a separate loader that writes into state owned by its caller.
 */
package com.example.isomaps.ui.activities

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.isomaps.model.Comment
import com.example.isomaps.model.CommentBody
import com.example.isomaps.model.ReportBody
import com.example.isomaps.network.CommentsApi
import com.example.isomaps.ui.theme.Tokens
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * Comments of an activity: the thread (replies indented under their comment), a field to post a
 * comment or a reply, and per comment a menu to reply, delete (the author, or the owner of the
 * activity when [isActivityOwner]) or report (anybody else). [focusRequester] lets the caller
 * focus the field (the "comment" button of the detail screen); [onCountChange] receives the number
 * of comments after every load.
 */
@Composable
fun CommentsSection(
    activityId: Int,
    api: CommentsApi,
    currentUserId: Int?,
    isActivityOwner: Boolean,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = remember { FocusRequester() },
    onCountChange: (Int) -> Unit = {},
) {
    // Clicks launch their delete, post and report calls in this scope, so those calls keep running
    // across recompositions and are cancelled only when the section leaves the composition.
    val scope = rememberCoroutineScope()
    // State remembered with activityId as key is created afresh when the section is shown for
    // another activity, so the list, draft text and reply target do not carry over.
    val comments = remember(activityId) { mutableStateOf<List<Comment>>(emptyList()) }
    // Only a change of this value matters: it is a key of the LaunchedEffect below, so
    // incrementing it forces a reload.
    val reload = remember(activityId) { mutableIntStateOf(0) }
    // Starts true so the spinner shows before the first response arrives.
    var loading by remember(activityId) { mutableStateOf(true) }
    var text by remember(activityId) { mutableStateOf("") }
    val replyTo = remember(activityId) { mutableStateOf<Comment?>(null) }
    // Unlike the state above, this and posting are not keyed on activityId, so an open report
    // dialog or a running post survives a switch of activity.
    var reporting by remember { mutableStateOf<Comment?>(null) }
    var posting by remember { mutableStateOf(false) }

    // Restarts when either key changes, cancelling the coroutine of the previous load.
    LaunchedEffect(activityId, reload.intValue) {
        loading = true
        try {
            // Only the data of the response is used; if the call throws, the previous list stays
            // on screen.
            val list = api.getComments(activityId).data
            comments.value = list
            // Replies are counted too: two comments, one of them with three replies, give 1 + 0 +
            // 1 + 3 = 5; a null replies list counts as zero.
            onCountChange(list.sumOf { 1 + (it.replies?.size ?: 0) })
        } catch (e: Exception) {
            Log.e("Comments", "Failed to load comments", e)
        } finally {
            // Cleared in finally so the spinner also stops after a failure or a cancelled load.
            loading = false
        }
    }

    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The spinner shows only while the list is empty, so a reload after a post or delete keeps
        // the current thread visible.
        if (loading && comments.value.isEmpty()) {
            Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
            }
        }
        comments.value.forEach { comment ->
            CommentRow(comment, currentUserId, isActivityOwner, replyTo, focusRequester,
                onDelete = { c ->
                    scope.launch {
                        // runCatching logs a failed delete, and the reload below runs in both
                        // cases so the list matches the server.
                        runCatching { api.deleteComment(c.id) }
                            .onFailure { Log.e("Comments", "Failed to delete comment", it) }
                        reload.intValue++
                    }
                },
                onReport = { reporting = it },
            )
            // The 36 dp indent is the 28 dp avatar plus the 8 dp spacing of CommentRow, so a
            // reply's avatar lines up with its parent's text; only one level of replies is drawn.
            comment.replies.orEmpty().forEach { reply ->
                Box(Modifier.padding(start = 36.dp)) {
                    // Replies get the same callbacks as top-level comments; CommentRow hides the
                    // reply item for any comment whose parent_id is set.
                    CommentRow(reply, currentUserId, isActivityOwner, replyTo, focusRequester,
                        onDelete = { c ->
                            scope.launch {
                                runCatching { api.deleteComment(c.id) }
                                    .onFailure { Log.e("Comments", "Failed to delete comment", it) }
                                reload.intValue++
                            }
                        },
                        onReport = { reporting = it },
                    )
                }
            }
        }
        // While a reply target is set, this banner names its author (empty when it has no user)
        // and its button clears the target, turning the next post back into a top-level comment.
        replyTo.value?.let { target ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.comments_reply) + " · " + (target.user?.displayName ?: ""),
                    color = Tokens.Colors.muted,
                    fontSize = Tokens.Typo.caption,
                    modifier = Modifier.weight(1f),
                )
                TextButton(onClick = { replyTo.value = null }, content = { CommentsSectionComposableLambda5(4)(this) })
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // maxLines = 4 lets the field grow to four lines before it scrolls; focusRequester is
            // what CommentRow's reply item and the caller use to focus it.
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.weight(1f).focusRequester(focusRequester),
                placeholder = {
                    Text(
                        stringResource(
                            if (replyTo.value != null) R.string.comments_replyPlaceholder else R.string.comments_placeholder
                        )
                    )
                },
                maxLines = 4,
            )
            // posting is set in the click handler before the coroutine starts, so the button is
            // disabled until the call ends and a second tap cannot send the same text twice.
            IconButton(
                enabled = text.isNotBlank() && !posting,
                onClick = {
                    val body = text.trim()
                    posting = true
                    scope.launch {
                        try {
                            // A null parent posts a top-level comment.
                            api.addComment(activityId, CommentBody(body, replyTo.value?.id))
                            // The draft and the reply target are cleared only after addComment
                            // returns, so a failed post leaves both in place for another try.
                            text = ""
                            replyTo.value = null
                            reload.intValue++
                        } catch (e: Exception) {
                            Log.e("Comments", "Failed to post comment", e)
                        } finally {
                            // Cleared in finally so the button is enabled again after a failure
                            // too.
                            posting = false
                        }
                    }
                },
            ) {
                // The tint follows the text only: it stays teal while a post is running, even
                // though the button is then disabled.
                Text("➤", color = if (text.isNotBlank()) Tokens.Colors.teal else Tokens.Colors.muted)
            }
        }
    }

    // Shown while reporting holds a comment; the reason draft is keyed on that comment's id, so
    // reporting a different comment starts with an empty field.
    reporting?.let { target ->
        var reason by remember(target.id) { mutableStateOf("") }
        // Confirm closes the dialog first and sends in the background, with a blank reason sent as
        // null; the result of reportComment does not change what is shown.
        AlertDialog(
            onDismissRequest = { reporting = null },
            title = { Text(stringResource(R.string.comments_reportTitle)) },
            text = {
                OutlinedTextField(value = reason, onValueChange = { reason = it }, modifier = Modifier.fillMaxWidth())
            },
            confirmButton = {
                TextButton(onClick = {
                    reporting = null
                    scope.launch { runCatching { api.reportComment(target.id, ReportBody(reason.ifBlank { null })) } }
                }, content = { CommentsSectionComposableLambda5(5)(this) })
            },
            dismissButton = {
                TextButton(onClick = { reporting = null }, content = { CommentsSectionComposableLambda5(6)(this) })
            },
        )
    }
}

/** One comment: avatar, author, text, and its action menu. */
@Composable
private fun CommentRow(
    comment: Comment,
    currentUserId: Int?,
    isActivityOwner: Boolean,
    replyTo: MutableState<Comment?>,
    focusRequester: FocusRequester,
    onDelete: (Comment) -> Unit,
    onReport: (Comment) -> Unit,
) {
    // Each row owns its menu state; a tap anywhere on the text column opens the menu.
    var menuOpen by remember { mutableStateOf(false) }
    // A signed-out viewer (null id) is never the author, so they get reply and report but no
    // delete unless isActivityOwner is true.
    val isOwn = currentUserId != null && comment.user_id == currentUserId
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A comment without a user gives a null model and no description; the avatar keeps its 28
        // dp circle.
        AsyncImage(
            model = comment.user?.avatarUrlWithHash,
            contentDescription = comment.user?.displayName,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(28.dp).clip(CircleShape),
        )
        Column(Modifier.weight(1f).clickable { menuOpen = true }) {
            Text(
                comment.user?.displayName ?: "?",
                color = Tokens.Colors.ink,
                fontSize = Tokens.Typo.caption,
                fontWeight = FontWeight.SemiBold,
            )
            Text(comment.body, color = Tokens.Colors.ink, fontSize = Tokens.Typo.body)
            comment.created_at?.let {
                // Keeps at most the first ten characters of created_at; a shorter value is shown
                // whole.
                Text(it.take(10), color = Tokens.Colors.muted, fontSize = Tokens.Typo.chip)
            }
        }
        // The menu is placed in this Box at the end of the row so it opens from there.
        Box {
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                // Replies go to the top-level comment: a reply to a reply joins the same thread.
                if (comment.parent_id == null) {
                    // Picking reply sets the shared target and focuses the field; requestFocus
                    // throws when the requester is not attached to a node, which runCatching
                    // absorbs.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.comments_reply)) },
                        onClick = {
                            menuOpen = false
                            replyTo.value = comment
                            runCatching { focusRequester.requestFocus() }
                        },
                    )
                }
                // Both the author and the activity owner see delete, so the owner sees delete and
                // report side by side on other users' comments.
                if (isOwn || isActivityOwner) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.btn_delete)) },
                        onClick = { menuOpen = false; onDelete(comment) },
                    )
                }
                // Report shows on every comment that is not the viewer's own.
                if (!isOwn) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.comments_report)) },
                        onClick = { menuOpen = false; onReport(comment) },
                    )
                }
            }
        }
    }
}

/**
 * Reloads the comments of activity (or trace) [id] into [comments], then bumps [refresh] so what
 * counts them recomposes. Failures are logged and leave the list as it was.
 */
fun fetchComments(
    scope: kotlinx.coroutines.CoroutineScope,
    api: com.example.isomaps.network.CommentsApi,
    id: Int,
    refresh: androidx.compose.runtime.MutableState<Int>,
    comments: androidx.compose.runtime.MutableState<List<com.example.isomaps.model.Comment>>,
) {
    // Runs in the caller's scope, separate from the section's own loading effect, and increments
    // refresh only after a successful load.
    scope.launch {
        try {
            comments.value = api.getComments(id).data
            refresh.value = refresh.value + 1
        } catch (e: Exception) {
            com.example.isomaps.util.AppLog.e("Comments", "Failed to load comments", e)
        }
    }
}
