/*
 * Suspend extensions on ChatViewModel call the chat API for one conversation, then patch the
 * matching state flow locally rather than refetching; adding a member is the exception and reloads
 * both member lists. Each rethrows CancellationException so coroutine cancellation still
 * propagates. Any other failure is logged to Sentry and AppLog and leaves state unchanged.
 * renderSessionAndShow only delegates to ImageTimelineRenderer.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.manager.ImageTimelineRenderer
import com.example.isomaps.model.AddMemberBody
import com.example.isomaps.util.AppLog
import kotlin.coroutines.cancellation.CancellationException
import io.sentry.android.core.SentryLogcatAdapter

suspend fun ChatViewModel.addMemberAndReload(convId: Int, userId: Int) {
    try {
        api.chatApi.addMember(convId, AddMemberBody(userId))
        // The reload replaces both the member list and the addable list from one response.
        val r = api.chatApi.getMembers(convId)
        _members.value = r.data.members
        _addableMembers.value = r.data.addable
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        SentryLogcatAdapter.e("ChatVM", "Add member failed", e)
        AppLog.push("E", "ChatVM", "Add member failed", e)
    }
}

suspend fun ChatViewModel.deleteMessageAndRefresh(convId: Int, messageId: Int) {
    try {
        val resp = api.chatApi.deleteMessage(convId, messageId)
        // Local state changes only on a 2xx response; any other status is ignored without logging.
        if (resp.isSuccessful) {
            _messages.value = _messages.value.filter { m -> m.id != messageId }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        SentryLogcatAdapter.e("ChatVM", "Delete message failed", e)
        AppLog.push("E", "ChatVM", "Delete message failed", e)
    }
}

suspend fun ChatViewModel.loadMessages(convId: Int, messageId: Int) {
    val conversationId = convId

    try {
        val r = api.chatApi.getMessages(conversationId, messageId)
        // An empty page leaves the list as it is. Otherwise, ids 5,6 plus a loaded 3,4,5 become
        // 3,4,5,6, and distinctBy keeps the copy of 5 already held.
        if (r.data.isNotEmpty()) {
            // Merge the loaded page into the current list without duplicates.
            _messages.value = (_messages.value + r.data).distinctBy { m -> m.id }.sortedBy { m -> m.id }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        SentryLogcatAdapter.e("ChatVM", "Load messages failed", e)
        AppLog.push("E", "ChatVM", "Load messages failed", e)
    }
}

suspend fun ChatViewModel.removeMemberAndRefresh(convId: Int, userId: Int) {
    try {
        api.chatApi.removeMember(convId, userId)
        // The member is dropped locally, matched by effectiveId, as soon as the call returns
        // without throwing.
        _members.value = _members.value.filter { it.effectiveId != userId }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        SentryLogcatAdapter.e("ChatVM", "Remove member failed", e)
        AppLog.push("E", "ChatVM", "Remove member failed", e)
    }
}

suspend fun ChatViewModel.unpinMessageAndRefresh(convId: Int, messageId: Int) {
    try {
        val resp = api.chatApi.unpinMessage(convId, messageId)
        if (resp.isSuccessful) {
            // Both flows are patched, so the pinned list and the message's is_pinned flag stay in
            // agreement.
            _pinnedMessages.value = _pinnedMessages.value.filter { p -> p.id != messageId }
            _messages.value = _messages.value.map { m -> if (m.id == messageId) m.copy(is_pinned = false) else m }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        SentryLogcatAdapter.e("ChatVM", "Unpin message failed", e)
        AppLog.push("E", "ChatVM", "Unpin message failed", e)
    }
}

suspend fun renderSessionAndShow(session: ImageTimelineRenderer.Session, convId: Int, userId: Int) {
    val renderer = ImageTimelineRenderer
    renderer.renderAndShow(session, convId, userId)
}
