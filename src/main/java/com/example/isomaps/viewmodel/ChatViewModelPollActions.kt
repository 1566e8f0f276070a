/*
 * Runs the chat actions for one conversation, identified by the id given at construction. Each
 * suspend method calls one or more chat API endpoints and writes the results into the owning
 * ChatViewModel's mutable state or calls its helper methods. Exceptions are caught inside each
 * method, so callers never see them. All but fetchMembers log failures to both Sentry's logcat
 * adapter and AppLog. fetchMembers drops its failures silently.
 */
package com.example.isomaps.viewmodel

import androidx.lifecycle.viewModelScope
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.launch

/**
 * Keeps no state besides the model and pollId. Every endpoint call passes pollId, whether the
 * endpoint is about a poll or about a conversation.
 */
class ChatViewModelPollActions(private val model: ChatViewModel, private val pollId: Int) {

    // Opens a conversation: fetch messages, members, mark read, sync friend ids
    suspend fun openConversation() {
        // Set before any network call. The finally block clears it, so the flag resets even when a
        // fetch throws.
        model._isLoadingMessages.value = true
        try {
            val response = model.api.chatApi.getMessages(pollId)
            // Sort messages by sort_timestamp ascending
            val sorted = response.data.sortedBy { it.created_at }
            model._messages.value = sorted
            model._readReceipts.value = response.read_receipts

            val membersResp = model.api.chatApi.getMembers(pollId)
            // If two members share an effectiveId, associate keeps the last one.
            model._memberAvatars.value = membersResp.data.members.associate { it.effectiveId to it.avatarUrlWithHash }
            model._memberNames.value = membersResp.data.members.associate { it.effectiveId to it.name }
            model._members.value = membersResp.data.members
            model._addableMembers.value = membersResp.data.addable

            // Reached only if both fetches succeed. A failure in either one leaves the
            // conversation unmarked.
            model.api.chatApi.markRead(pollId)

            // Not awaited. Loading ends without waiting for the sync, and any failure in the sync
            // is not caught here.
            model.viewModelScope.launch { model.syncFriendIds() }
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("ChatVM", "Open conversation failed", e)
            AppLog.push("E", "ChatVM", "Open conversation failed", e)
        } finally {
            model._isLoadingMessages.value = false
        }
    }

    // Refreshes a single poll's data
    suspend fun refreshPoll() {
        try {
            val detail = model.api.chatApi.getPoll(pollId)
            // The updated poll is merged into the existing message list rather than replacing it.
            model.updatePollInMessages(detail.data)
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("ChatVM", "Refresh poll failed", e)
            AppLog.push("E", "ChatVM", "Refresh poll failed", e)
        }
    }

    // Fetches pinned messages for the conversation
    suspend fun fetchPinned() {
        try {
            val resp = model.api.chatApi.getPinnedMessages(pollId)
            model._pinnedMessages.value = resp.data
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("ChatVM", "Fetch pinned failed", e)
            AppLog.push("E", "ChatVM", "Fetch pinned failed", e)
        }
    }

    // Fetches members for a conversation
    suspend fun fetchMembers() {
        try {
            val resp = model.api.chatApi.getMembers(pollId)
            model._members.value = resp.data.members
            model._addableMembers.value = resp.data.addable
        } catch (_: Throwable) {}
    }

    // Closes a poll and updates it in the message list
    suspend fun closePoll() {
        try {
            val resp = model.api.chatApi.closePoll(pollId)
            model.updatePollInMessages(resp.data)
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("ChatVM", "Close poll failed", e)
            AppLog.push("E", "ChatVM", "Close poll failed", e)
        }
    }

    // Archives the conversation
    suspend fun archive() {
        try {
            model.api.chatApi.archive(pollId)
            // The list is refetched only if the archive call did not throw, so the local list
            // follows the server state.
            model.fetchConversations()
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("ChatVM", "Archive failed", e)
            AppLog.push("E", "ChatVM", "Archive failed", e)
        }
    }

    // Unarchives the conversation
    suspend fun unarchive() {
        try {
            model.api.chatApi.unarchive(pollId)
            model.fetchConversations()
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("ChatVM", "Unarchive failed", e)
            AppLog.push("E", "ChatVM", "Unarchive failed", e)
        }
    }

    // Deletes a sent poll message
    suspend fun deletePoll() {
        try {
            val response = model.api.chatApi.deletePoll(pollId)
            // A non-2xx response does not throw here, so this check is what keeps local state
            // unchanged when the server refuses.
            if (response.isSuccessful) {
                // Removes every message whose poll id matches. Messages without a poll stay,
                // because null never equals pollId.
                model._messages.value = model._messages.value.filterNot {
                    it.poll?.id == pollId
                }
            }
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("ChatVM", "Delete poll failed", e)
            AppLog.push("E", "ChatVM", "Delete poll failed", e)
        }
    }

    // Deletes a chat conversation
    suspend fun deleteConversation() {
        try {
            val response = model.api.chatApi.deleteConversation(pollId)
            if (response.isSuccessful) {
                // Remove the conversation from the local list
                model._conversations.value = model._conversations.value.filterNot {
                    it.id == pollId
                }
            }
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("ChatVM", "Delete conversation failed", e)
            AppLog.push("E", "ChatVM", "Delete conversation failed", e)
        }
    }
}
