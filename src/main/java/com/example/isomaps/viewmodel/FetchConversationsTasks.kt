/*
 * Background work for an open conversation: each collector reads one app-wide event stream and
 * applies its events to the view model's message state, while avatar fetches pass through a shared
 * semaphore. The collectors suspend while collecting, so running them side by side needs separate
 * coroutines.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.model.Conversation
import com.example.isomaps.util.AppEvents
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.sync.withPermit

internal suspend fun ChatViewModel.fetchConversationAvatar(conv: Conversation) {
    // Fetches beyond the semaphore's permit count wait until a permit frees up.
    avatarSemaphore.withPermit { fetchDmAvatar(conv.id) }
}

@OptIn(FlowPreview::class)
internal suspend fun ChatViewModel.collectChatMessageReceived(conv: Conversation) {
    // Only events for this conversation, coalesced so bursts trigger a single reload
    AppEvents.chatMessageReceived
        .filter { it.conversationId == conv.id }
        .debounce(500L)
        .collect {
            try {
                // Reloads the whole list and merges it in, so three matching events within 500 ms
                // cause one fetch.
                mergeMessages(api.chatApi.getMessages(conv.id).data)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failed reload is skipped; the next matching event tries again.
            }
        }
}

internal suspend fun ChatViewModel.collectChatMessageDeleted(conv: Conversation) {
    // Deletion and poll events are not filtered by conversation here; conv.id is passed on with
    // each event.
    AppEvents.chatMessageDeleted.collect { event ->
        markDeleted(conv.id, event.messageId)
    }
}

internal suspend fun ChatViewModel.collectChatPinUpdated(conv: Conversation) {
    AppEvents.chatPinUpdated
        .filter { it.conversationId == conv.id }
        .collect { event ->
            updatePinned(conv.id, event.messageId, event.body)
        }
}

internal suspend fun ChatViewModel.collectChatPollUpdated(conv: Conversation) {
    AppEvents.chatPollUpdated.collect { event ->
        updatePollMessage(conv.id, event.message)
    }
}
