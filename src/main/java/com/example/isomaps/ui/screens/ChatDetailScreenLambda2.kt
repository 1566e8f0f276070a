/*
 * Marks a message as the selected one and closes the open dismissable state. It does this by
 * setting selectedMessage to the captured message and dismissState to null.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import com.example.isomaps.model.ChatMessage

class ChatDetailScreenLambda2(
    private val message: ChatMessage,
    private val selectedMessage: MutableState<ChatMessage?>,
    private val dismissState: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // All four classId branches run the same two writes, so every kind gives the same result:
        // the selection is set first, then the dismiss state is cleared.
        when (classId) {
            0 -> {
                selectedMessage.value = message
                dismissState.value = null
            }
            1 -> {
                selectedMessage.value = message
                dismissState.value = null
            }
            2 -> {
                selectedMessage.value = message
                dismissState.value = null
            }
            else -> {
                selectedMessage.value = message
                dismissState.value = null
            }
        }
    }
}
