/*
 * Sends a new poll for one conversation to the chat API and appends the message the server returns
 * to the end of the observable message list.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.model.CreatePollRequest
import com.example.isomaps.util.AppLog
import kotlin.coroutines.cancellation.CancellationException
import io.sentry.android.core.SentryLogcatAdapter

internal suspend fun ChatViewModel.createPollTask(
    convId: Int, question: String, options: List<String>,
    allowMultiple: Boolean, isAnonymous: Boolean, closesAt: String?
) {
    try {
        val resp = api.chatApi.createPoll(convId, CreatePollRequest(question, options, allowMultiple, isAnonymous, closesAt))
        _messages.value = _messages.value + resp.data
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops; any other failure is only logged
        // and leaves the list unchanged.
        throw e
    } catch (e: Throwable) {
        SentryLogcatAdapter.e("ChatVM", "Create poll failed", e)
        AppLog.push("E", "ChatVM", "Create poll failed", e)
    }
}
