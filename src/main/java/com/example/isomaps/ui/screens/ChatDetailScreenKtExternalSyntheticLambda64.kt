/*
 * Handles two input-bar actions chosen by kind: 0 sends the typed text and 1 submits a group
 * rename. resetState is read as a reply target in the first and set to false in the second.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ChatViewModelRenameGroup1
import kotlinx.coroutines.launch

class ChatDetailScreenKtExternalSyntheticLambda64(
    val viewModel: ChatViewModel,
    val conversation: Conversation,
    val textState: MutableState<String>,
    val resetState: MutableState<*>,
    val kind: Int
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val state = resetState as MutableState<Any?>
        when (kind) {
            // The reply target's id goes with the message, or null when no target is set. The text
            // and the reply target are cleared right after the call, without waiting for the send.
            0 -> {
                val id = conversation.id
                val text = textState.value
                val replyTo = state.value as ChatMessage?
                viewModel.sendMessage(id, text, replyTo?.id)
                textState.value = ""
                state.value = null
            }
            else -> {
                // A blank name skips the rename, and surrounding spaces are trimmed, e.g. "  Team
                // " becomes "Team". resetState goes to false either way.
                if (textState.value.isNotBlank()) {
                    val id = conversation.id
                    val name = textState.value.trim()
                    val model = viewModel
                    model.viewModelScope.launch(block = ChatViewModelRenameGroup1(model, id, name, null, 0))
                }
                state.value = false
            }
        }
    }
}
