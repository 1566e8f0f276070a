/*
 * Both functions send a change for one message to the chat API, then rebuild the message list by
 * mapping, replacing fields only on the matching message; any failure is logged and the list stays
 * as it was.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.model.ReactionBody
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter

internal suspend fun ChatViewModel.editMessageTask(convId: Int, msgId: Int, newBody: String) {
    try {
        val resp = api.chatApi.editMessage(convId, msgId, mapOf("body" to newBody)).data
        _messages.value = _messages.value.map {
            // Matches on the id the server returned and copies only body and edited_at, keeping
            // reactions and other local fields.
            if (it.id == resp.id) it.copy(body = resp.body, edited_at = resp.edited_at) else it
        }
    } catch (e: Throwable) {
        SentryLogcatAdapter.e("ChatVM", "Edit failed", e)
        AppLog.push("E", "ChatVM", "Edit failed", e)
    }
}

internal suspend fun ChatViewModel.toggleReactionTask(convId: Int, msgId: Int, emoji: String) {
    try {
        val resp = api.chatApi.toggleReaction(convId, msgId, ReactionBody(emoji)).data
        _messages.value = _messages.value.map {
            // Matches on the requested msgId, and the server's reaction list replaces the local
            // one wholesale.
            if (it.id == msgId) it.copy(reactions = resp.reactions) else it
        }
    } catch (e: Throwable) {
        SentryLogcatAdapter.e("ChatVM", "Reaction failed", e)
        AppLog.push("E", "ChatVM", "Reaction failed", e)
    }
}
