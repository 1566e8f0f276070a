/*
 * Collectors that apply conversation events to a ChatViewModel's state for one bound conversation.
 * Each one holds the view model and the conversation it was built for. The deleted, pinned and
 * poll collectors drop events whose conversation id differs from the bound one. Closing a poll and
 * searching are launched in viewModelScope instead of awaited, so emit returns without waiting for
 * them.
 */
package com.example.isomaps.ui.screens

import androidx.lifecycle.viewModelScope

import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.closePoll
import com.example.isomaps.viewmodel.searchMessages

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

// Re-opens the current conversation on every emission
private class ConversationReopenCollector(
    private val model: ChatViewModel,
    private val conversation: Conversation
) : FlowCollector<Int> {

    /**
     * The emitted Int is ignored, so any emission reloads the bound conversation.
     */
    override suspend fun emit(value: Int) {
        model.openConversation(conversation.id)
    }
}

// (conversationId, messageId) -> filter messages
private class MessageDeletedCollector(
    private val model: ChatViewModel,
    private val conversation: Conversation
) : FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        val cId = value.first
        val mId = value.second
        if (cId == conversation.id) {
            // This removes every message with that id. If none matches, an equal new list is still
            // assigned.
            model._messages.value = model._messages.value.filter { it.id != mId }
        }
    }
}

// (conversationId, messageId, pinned) -> update message, refresh pinned list
private class MessagePinnedCollector(
    private val model: ChatViewModel,
    private val conversation: Conversation
) : FlowCollector<Triple<Int, Int, Boolean>> {

    override suspend fun emit(value: Triple<Int, Int, Boolean>) {
        val cId      = value.first
        val mId      = value.second
        val isPinned = value.third
        if (cId == conversation.id) {
            model._messages.value = model._messages.value.map {
                // Only the matching message gets the new is_pinned value. The other elements are
                // kept as the same instances.
                if (it.id == mId) it.copy(is_pinned = isPinned) else it
            }
            // Pinning refetches the whole pinned list. Unpinning only drops the message locally,
            // without a fetch.
            if (isPinned) {
                model.fetchPinnedMessages(cId)
            } else {
                model._pinnedMessages.value = model._pinnedMessages.value.filter { it.id != mId }
            }
        }
    }
}

// (conversationId, pollId) -> close poll
private class PollClosedCollector(
    private val model: ChatViewModel,
    private val conversation: Conversation
) : FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        val cId    = value.first
        val pollId = value.second
        if (cId == conversation.id) {
            // Because this runs in viewModelScope, cancelling the collecting coroutine does not
            // cancel a close that has already started.
            model.viewModelScope.launch {
                closePoll(model, pollId)
            }
        }
    }
}

// Search query -> clear results for short queries, otherwise launch the search
private class MessageSearchCollector(
    private val model: ChatViewModel,
    private val conversation: Conversation
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val cId  = conversation.id
        val query = value
        // A query of zero or one character, such as "a", clears the results and total without
        // searching. A query such as "ab" launches a search.
        if (query.length < 2) {
            model._searchResults.value = emptyList()
            model._searchTotal.value = 0
        } else {
            // Each long enough query starts its own search coroutine. Nothing here cancels an
            // earlier one.
            model.viewModelScope.launch {
                searchMessages(model, cId, query)
            }
        }
    }
}
