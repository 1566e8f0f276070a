/*
 * Turns one callback shape into one of three message actions, chosen by kind. Kinds 0 and 1 treat
 * the argument as new text and launch editMessage in the view model's coroutine scope; they differ
 * only in the final argument, 1 or 0. Any other kind treats the argument as a target id and
 * launches forwardMessage. Every branch then sets the shared state to null at once, without
 * waiting for the launched work.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.editMessage
import com.example.isomaps.viewmodel.forwardMessage
import kotlinx.coroutines.launch

internal class ChatMessageActionLambda(
    private val model: ChatViewModel,
    private val conversation: Conversation,
    private val message: ChatMessage,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        val state = state
        val message = message
        val conversation = conversation
        when (kind) {
            0 -> {
                val text = param as String
                model.viewModelScope.launch {
                    editMessage(model, conversation.id, message.id, text, 1)
                }
                state.value = null
            }
            1 -> {
                val text = param as String
                model.viewModelScope.launch {
                    editMessage(model, conversation.id, message.id, text, 0)
                }
                state.value = null
            }
            else -> {
                // A non-Int argument throws ClassCastException here, before anything is launched
                // or the state is cleared.
                val targetId = param as Int
                val lambda = MapScreenLambda5(2)
                model.viewModelScope.launch {
                    forwardMessage(model, conversation.id, message.id, targetId, lambda)
                }
                state.value = null
            }
        }
    }
}
