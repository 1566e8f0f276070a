/*
 * Starts an add-member task on the view model's scope for the conversation and the captured
 * message, then clears dismissState. The work itself runs in ChatViewModelAddMember1. launch
 * returns at once, so the dismiss happens before that coroutine has finished.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ChatViewModelAddMember1

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChatDetailScreenLambda3(
    private val model: ChatViewModel,
    private val conversation: Conversation,
    private val message: ChatMessage,
    private val dismissState: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                val currentGroupId = conversation.id
                // The message's own id is passed as the user id.
                val userId = message.id
                // Kind 0 builds the task with the number 1 and any other kind with 4. The null
                // argument is passed through unchanged.
                model.viewModelScope.launch(
                    block = ChatViewModelAddMember1(model, currentGroupId, userId, null, 1)
                        as suspend CoroutineScope.() -> Unit,
                )
                dismissState.value = null
            }
            else -> {
                val currentGroupId = conversation.id
                val userId = message.id
                model.viewModelScope.launch(
                    block = ChatViewModelAddMember1(model, currentGroupId, userId, null, 4)
                        as suspend CoroutineScope.() -> Unit,
                )
                dismissState.value = null
            }
        }
    }
}
