package com.example.isomaps.viewmodel

import com.example.isomaps.model.ForwardBody
import com.example.isomaps.util.AppLog

/**
 * Conversation actions that the chat screens launch in the view model's scope, taking the view
 * model as their first argument. Every failure is logged and leaves the shown state as it was.
 */

/**
 * Edits message [msgId] of [convId] to [text]. A non-zero [refreshPinned] also reloads the pinned
 * messages, whose strip shows the edited body.
 */
suspend fun editMessage(model: ChatViewModel, convId: Int, msgId: Int, text: String, refreshPinned: Int) {
    model.editMessageTask(convId, msgId, text)
    if (refreshPinned != 0) model.fetchPinnedMessages(convId)
}

/** Forwards message [msgId] of [convId] into conversation [targetConvId]; [onDone] runs on success. */
suspend fun forwardMessage(model: ChatViewModel, convId: Int, msgId: Int, targetConvId: Int, onDone: () -> Any?) {
    try {
        val resp = model.api.chatApi.forwardMessage(convId, msgId, ForwardBody(targetConvId))
        if (resp.isSuccessful) onDone()
    } catch (e: Throwable) {
        AppLog.push("E", "ChatVM", "Forward message failed", e)
    }
}

/** Polls the open conversation [convId] (argument order of the screen callers). */
suspend fun startDetailPolling(convId: Int, model: ChatViewModel) = model.startDetailPolling(convId)

/** Refreshes the friend ids used to offer DMs and mark members. */
suspend fun fetchFriendIds(model: ChatViewModel) = model.syncFriendIds()

/** Pulls the latest messages of [convId] into the list and reloads its pinned messages. */
suspend fun refreshConversation(model: ChatViewModel, convId: Int) {
    try {
        val fetched = model.api.chatApi.getMessages(convId).data
        if (model.activeConversationId.value == convId) model.mergeMessages(fetched)
        model.api.chatApi.markRead(convId)
    } catch (e: Throwable) {
        AppLog.push("E", "ChatVM", "Refresh conversation failed", e)
    }
    model.fetchPinnedMessages(convId)
}

/** Closes poll [pollId]; the message that carries it shows the closed poll. */
suspend fun closePoll(model: ChatViewModel, pollId: Int) = ChatViewModelPollActions(model, pollId).closePoll()

/** Searches the messages of [convId] for [query]; results and total replace the previous ones. */
suspend fun searchMessages(model: ChatViewModel, convId: Int, query: String) = model.searchGroupMessages(convId, query)
