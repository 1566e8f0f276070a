/*
 * Packs several click actions into one no-argument function object, and kind selects which action
 * runs. Each public constructor places its arguments into the same untyped slots, and invoke casts
 * them back, so what a slot means depends on the kind. Kind 0 clears the reply draft, posts it in
 * a coroutine through sendReply and restores it if that throws. The other kinds forward the
 * states, context, service and callback to refugeCommunitySectionSubmit with either a fixed vote
 * or the typed text.
 */
package com.example.isomaps.ui.activities

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.isomaps.model.Comment
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.CommentsApi
import com.example.isomaps.ui.fieldreports.refugeCommunitySectionSubmit
import com.example.isomaps.model.CommentBody

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class CommentsSectionLambda31 private constructor(
    val kind: Int,
    val scope: CoroutineScope,
    primaryState: MutableState<*>,
    secondaryState: MutableState<*>,
    val handler: Any?,
    val targetId: Int,
    val contextOrState: Any?,
    val serviceOrState: Any?
) : () -> Unit {
    /**
     * The states arrive as MutableState<*>, which cannot be written to. The unchecked cast lets
     * invoke store comments, strings and null in them.
     */
    val primaryState: MutableState<Any?> = primaryState as MutableState<Any?>
    val secondaryState: MutableState<Any?> = secondaryState as MutableState<Any?>

    // Sends a reply to the comment held in replyTarget
    constructor(
        targetId: Int,
        replyTarget: MutableState<*>,
        replyText: MutableState<*>,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        api: CommentsApi,
        scope: CoroutineScope
    ) : this(0, scope, replyTarget, replyText, api, targetId, firstState, secondState)

    /**
     * Builds kind 2, where the text draft is primaryState and the other state is secondaryState.
     */
    constructor(
        noteState: MutableState<*>,
        scope: CoroutineScope,
        otherState: MutableState<*>,
        context: Context,
        service: ApiService,
        targetId: Int,
        onResult: Function1<*, *>
    ) : this(2, scope, noteState, otherState, onResult, targetId, context, service)

    /**
     * The caller picks the kind here. 1 and 3 send "confirm", while 4 and any other value send
     * "deny".
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        context: Context,
        service: ApiService,
        targetId: Int,
        onResult: Function1<*, *>,
        otherState: MutableState<*>,
        kind: Int
    ) : this(kind, scope, state, otherState, onResult, targetId, context, service)

    override operator fun invoke() {
        when (kind) {
            0 -> {
                val api = handler as CommentsApi
                val firstState = contextOrState as MutableState<Any?>
                val secondState = serviceOrState as MutableState<Any?>
                val comment = primaryState.value as Comment?
                if (comment != null) {
                    // The comment and its id are captured before the states are cleared, so the
                    // coroutine and the restore path do not see later edits.
                    val commentId = comment.id
                    // Trimming turns a blank draft into null. For example, "  hi " is sent as
                    // "hi", while "   " sends nothing but still clears the draft.
                    val text = (secondaryState.value as String).trim().ifEmpty { null }
                    // Clearing before the launch closes the reply box at once, without waiting for
                    // the network.
                    primaryState.value = null
                    secondaryState.value = ""
                    scope.launch {
                        try {
                            sendReply(api, commentId, text, scope, targetId, firstState, secondState)
                        } catch (e: Exception) {
                            // Puts the unsent reply back so the user can send it again.
                            if (primaryState.value == null) {
                                // The draft is restored only while no new reply target has been
                                // chosen, so a reply started in the meantime is not overwritten.
                                primaryState.value = comment
                                secondaryState.value = text ?: ""
                            }
                        }
                    }
                }
            }
            1 -> refugeCommunitySectionSubmit(scope, primaryState, contextOrState as Context, serviceOrState as ApiService, targetId, handler as (Any?) -> Unit, secondaryState, "confirm", null)
            2 -> {
                // Submits the entered text instead of a vote
                val context = contextOrState as Context
                val service = serviceOrState as ApiService
                val onResult = handler as (Any?) -> Unit
                val raw = (primaryState.value as String).trim()
                if (raw.isNotEmpty()) {
                    // The two states are passed in swapped positions compared with the vote kinds,
                    // and the text takes the place of the vote.
                    refugeCommunitySectionSubmit(scope, secondaryState, context, service, targetId, onResult, primaryState, null, raw)
                }
            }
            3 -> refugeCommunitySectionSubmit(scope, primaryState, contextOrState as Context, serviceOrState as ApiService, targetId, handler as (Any?) -> Unit, secondaryState, "confirm", null)
            // Kind 4 and every kind not listed send "deny" with no text.
            4 -> refugeCommunitySectionSubmit(scope, primaryState, contextOrState as Context, serviceOrState as ApiService, targetId, handler as (Any?) -> Unit, secondaryState, "deny", null)
            else -> refugeCommunitySectionSubmit(scope, primaryState, contextOrState as Context, serviceOrState as ApiService, targetId, handler as (Any?) -> Unit, secondaryState, "deny", null)
        }
    }
}

/**
 * The reply coroutine (ObjectifsScreenBlock in the first commit): posts [text] under comment
 * [commentId] of item [targetId], then reloads the comments into [comments] and bumps [refresh]
 * (fetchComments). A null text sends nothing.
 */
@Suppress("UNCHECKED_CAST")
private suspend fun sendReply(
    api: CommentsApi,
    commentId: Int,
    text: String?,
    scope: CoroutineScope,
    targetId: Int,
    refresh: MutableState<Any?>,
    comments: MutableState<Any?>,
) {
    if (text == null) return
    try {
        // Posting comes before the reload, so the fetched list already holds the new reply.
        api.addComment(targetId, CommentBody(text, commentId))
        fetchComments(scope, api, targetId, refresh as MutableState<Int>, comments as MutableState<List<Comment>>)
    } catch (e: Exception) {
        com.example.isomaps.util.AppLog.e("Comments", "Failed to post reply", e)
        // Rethrowing after the log is what lets the catch in invoke put the draft back.
        throw e
    }
}
