/*
 * Serves two callbacks from one class, chosen by the order of the constructor arguments.
 * (conversation, model) builds a disposable-effect body and (model, conversation) builds an
 * add-member handler. The effect marks the conversation as active and returns a
 * DisposableEffectResult whose dispose undoes that. The handler launches ChatViewModelAddMember1
 * with the number 4 for the user id it receives.
 */
package com.example.isomaps.ui.screens

import androidx.lifecycle.viewModelScope

import com.example.isomaps.model.Conversation
import com.example.isomaps.util.activeConversationId
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ChatViewModelAddMember1

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChatDetailScreenLambda33 private constructor(
    private val conversation: Conversation,
    private val model: ChatViewModel,
    private val classId: Int,
) : (Any?) -> Any? {
    constructor(conversation: Conversation, model: ChatViewModel) : this(
        conversation,
        model,
        0,
    )

    constructor(model: ChatViewModel, conversation: Conversation) : this(
        conversation,
        model,
        1,
    )

    override fun invoke(o: Any?): Any? =
        when (classId) {
            0 -> {
                activeConversationId = conversation.id
                // Leaving the conversation clears it again and stops its detail polling.
                object : androidx.compose.runtime.DisposableEffectResult {
                    override fun dispose() {
                        // The global is cleared only if it still names this conversation, so a
                        // conversation that set it in the meantime keeps its mark.
                        if (activeConversationId == conversation.id) activeConversationId = null
                        model.detailPollingJob?.cancel()
                        model.detailPollingJob = null
                    }
                }
            }
            else -> {
                // The argument must be an Int; anything else throws ClassCastException.
                val userId = o as Int
                val currentGroupId = conversation.id
                model.viewModelScope.launch(
                    block = ChatViewModelAddMember1(model, currentGroupId, userId, null, 4)
                        as suspend CoroutineScope.() -> Unit,
                )
                // The function type returns Any?, so this branch yields Unit.
                Unit
            }
        }
}
