/*
 * Sends chat messages optimistically and deletes comments and activity photos through the network
 * APIs, updating Compose state holders in place. sendMessage shows a local placeholder at once. A
 * coroutine then swaps it for the server's message, or removes it on failure, and retries once
 * after a rate limit. _messages and _pendingMessageIds always change together, keyed by the
 * placeholder id, and _isSending is cleared in a finally block whatever the outcome. The comment
 * helpers follow a delete with a full reload, while the photo helper edits the local list only
 * after a successful response.
 */
package com.example.isomaps.viewmodel

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import com.example.isomaps.data.ActivityDetailCache
import com.example.isomaps.model.Comment
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.HikeMedia
import com.example.isomaps.model.SendMessageBody
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.CommentsApi
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.TelemetryClient
import com.isomaps.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import retrofit2.HttpException

/**
 * Returns at once, adding nothing, when no conversation is active; otherwise the UI sees the
 * message before any network work starts.
 */
internal fun ChatViewModel.sendMessage(text: String, replyToId: Int? = null) {
    val conversationId =
        _activeConversationId.value
            ?: return

    // The placeholder id is the millisecond clock cut to 32 bits, so it may be negative and is
    // unique only per millisecond; every later cleanup removes messages by this id.
    val tempId =
        System.currentTimeMillis().toInt()

    // Uses the device's local time with an offset such as +02:00, or Z at UTC, and is shown only
    // until the server copy replaces the placeholder.
    val nowString =
        SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            Locale.US
        ).format(Date())

    val tempMessage =
        ChatMessage(
            id = tempId,
            conversation_id =
                conversationId,
            body = text,
            created_at =
                nowString,
            reply_to_id =
                replyToId
        )

    _messages.value =
        _messages.value +
                tempMessage

    // The id stays in the pending set until one of the paths below removes it, so the UI can tell
    // an unconfirmed message apart.
    _pendingMessageIds.value =
        _pendingMessageIds.value +
                tempId

    _isSending.value =
        true

    // Because the request runs on viewModelScope, it is cancelled with the ViewModel; cancellation
    // falls into the Throwable branch and still drops the placeholder.
    viewModelScope.launch {
        try {
            val response =
                api.chatApi.sendMessage(
                    conversationId,
                    SendMessageBody(
                        text,
                        replyToId
                    )
                )

            // The placeholder is filtered out and the server message appended at the end, so
            // messages added meanwhile keep their order.
            _messages.value =
                _messages.value
                    .filter {
                        it.id != tempId
                    } +
                        response.data

            _pendingMessageIds.value =
                _pendingMessageIds.value - tempId

            TelemetryClient.track(
                "chat.messageSent",
                mapOf(
                    "type" to "text"
                )
            )
        } catch (
            e: retrofit2.HttpException
        ) {
            // Handle rate limit (429) by waiting 3s and retrying once
            if (e.code() == 429) {
                AppLog.d(
                    "ChatVM",
                    "Send rate limited, retrying in 3s"
                )
                // delay suspends without blocking a thread; only one retry is made, and a failure
                // of any kind in it removes the placeholder.
                delay(3000)
                try {
                    val retryResponse =
                        api.chatApi.sendMessage(
                            conversationId,
                            SendMessageBody(
                                text,
                                replyToId
                            )
                        )
                    _messages.value =
                        _messages.value
                            .filter {
                                it.id != tempId
                            } +
                                retryResponse.data
                    _pendingMessageIds.value =
                        _pendingMessageIds.value -
                                tempId
                } catch (e2: Throwable) {
                    AppLog.e(
                        "ChatVM",
                        "Send retry failed"
                    )
                    _messages.value =
                        _messages.value
                            .filter {
                                it.id != tempId
                            }
                    _pendingMessageIds.value =
                        _pendingMessageIds.value -
                                tempId
                }
            } else {
                // Status 500 or 403 also sets _messagingBlocked; every HTTP error other than 429
                // removes the placeholder.
                if (
                    e.code() == 500 ||
                    e.code() == 403
                ) {
                    _messagingBlocked.value =
                        true
                }
                _messages.value =
                    _messages.value
                        .filter {
                            it.id != tempId
                        }
                _pendingMessageIds.value =
                    _pendingMessageIds.value -
                            tempId
            }
            AppLog.e(
                "ChatVM",
                "Send failed: ${e.code()}",
                e
            )
        } catch (
            e: Throwable
        ) {
            AppLog.e(
                "ChatVM",
                "Send failed",
                e
            )
            // Non-HTTP failures, such as I/O errors or cancellation, end the same way: the
            // placeholder and its pending id are removed.
            _messages.value =
                _messages.value
                    .filter {
                        it.id != tempId
                    }
            _pendingMessageIds.value =
                _pendingMessageIds.value -
                        tempId
        } finally {
            // Runs after every branch, including the retry path, so the sending flag does not stay
            // set.
            _isSending.value =
                false
        }
    }
}

// Deletes a comment, then reloads the activity's comment list.
private fun deleteComment(
    scope: CoroutineScope,
    commentsApi: CommentsApi,
    commentId: Int,
    activityId: Int,
    comments: androidx.compose.runtime.MutableState<List<Comment>>,
    commentCount: androidx.compose.runtime.MutableState<Int?>,
) {
    scope.launch {
        try {
            commentsApi.deleteComment(commentId)
            TelemetryClient.track("comment.deleted", emptyMap())
            // Reloads only after the delete call returns without throwing; a failed delete is
            // logged and the list is left as it was.
            fetchComments(scope, commentsApi, activityId, comments, commentCount)
        } catch (e: Throwable) { AppLog.e("Comments", "Failed to delete comment", e) }
    }
}

/**
 * Replaces the whole comment list with the server's and sets the count to its size, e.g. three
 * comments give a count of 3; on failure both states keep their old values.
 */
private fun fetchComments(
    scope: CoroutineScope,
    commentsApi: CommentsApi,
    activityId: Int,
    comments: androidx.compose.runtime.MutableState<List<Comment>>,
    commentCount: androidx.compose.runtime.MutableState<Int?>,
) {
    scope.launch {
        try {
            val c = commentsApi.getComments(activityId).data
            comments.value = c
            commentCount.value = c.size
        } catch (e: Exception) { AppLog.e("Comments", "Failed to load comments", e) }
    }
}

// Deletes a photo of an activity and drops it from the gallery and the selection.
private fun deletePhoto(
    scope: CoroutineScope,
    apiService: ApiService,
    activityId: Int,
    mediaId: Int,
    context: Context,
    media: MutableState<List<HikeMedia>>,
    selectedMediaId: MutableState<Int?>,
) {
    scope.launch {
        try {
            val response = apiService.hikeApi.deleteHikeMedia(activityId, mediaId)
            // A non-successful response changes nothing and logs nothing; only a thrown exception
            // is logged.
            if (response.isSuccessful) {
                ActivityDetailCache.invalidate(activityId, context, "activities")
                media.value = media.value.filter { it.id != mediaId }
                // The selection is cleared only when the deleted photo was the selected one, so it
                // never keeps a removed id.
                if (selectedMediaId.value == mediaId) {
                    selectedMediaId.value = null
                }
                Toast.makeText(context, context.getString(R.string.activity_photo_deleted), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) { AppLog.e("PhotoGallery", "Delete failed", e) }
    }
}
