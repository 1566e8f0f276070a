/*
 * Screen actions for a conversation. Opening loads it, replaces the view model's detail polling
 * job with one for this conversation, and fetches friend ids and pinned messages. Refreshing
 * launches a refresh in viewModelScope.
 */
package com.example.isomaps.ui.screens

import androidx.lifecycle.viewModelScope

import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.startDetailPolling
import com.example.isomaps.viewmodel.fetchFriendIds
import com.example.isomaps.viewmodel.refreshConversation

import kotlinx.coroutines.launch

internal fun ConversationOpenAction(model: ChatViewModel, conversation: Conversation) {
    model.openConversation(conversation.id)
    val convId = conversation.id
    // Restart detail polling for this conversation
    model.detailPollingJob?.cancel()
    model.detailPollingJob = null
    // Cancelling the old job first means at most one polling job is stored and running from this
    // path.
    model.detailPollingJob = model.viewModelScope.launch { startDetailPolling(convId, model) }
    // Friend ids load concurrently and are not awaited before the pinned fetch.
    model.viewModelScope.launch { fetchFriendIds(model) }
    model.fetchPinnedMessages(conversation.id)
}

internal fun ConversationRefreshAction(model: ChatViewModel, conversation: Conversation) {
    val convId = conversation.id
    model.viewModelScope.launch { refreshConversation(model, convId) }
}
