/*
 * Handles two chat actions chosen by kind. Kind 0 ends a voice recording, then sends or discards
 * it. Kind 1 launches ChatViewModelAddMember1 with the id of the first loaded message.
 */
package com.example.isomaps.ui.screens

import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ChatViewModelAddMember1
import kotlinx.coroutines.launch

class ChatDetailScreenKtExternalSyntheticLambda68(
    val viewModel: ChatViewModel,
    val conversation: Conversation,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // The duration is read from the seconds counter before the counter is reset to 0. The
            // timer job is cancelled before the recorder stops, and the level list is reset to 24
            // values of 0.05.
            0 -> {
                val id = conversation.id
                val model = viewModel
                val seconds = model._voiceSeconds
                model.voiceJob?.cancel(null)
                model.voiceJob = null
                val file = model.voiceRecorder?.stop()
                model.voiceRecorder = null
                val duration = seconds.value
                model._isRecordingVoice.value = false
                model._voiceLevels.value = List(24) { 0.05f }
                seconds.value = 0
                // Recordings shorter than a second are discarded instead of sent.
                if (file != null && duration >= 1) {
                    model.sendAttachment(id, file, "audio/mp4", null)
                } else if (file != null) {
                    file.delete()
                }
            }
            else -> {
                val id = conversation.id
                val model = viewModel
                // An empty message list launches nothing.
                val message = model._messages.value.firstOrNull()
                if (message != null) {
                    model.viewModelScope.launch(block = ChatViewModelAddMember1(model, id, message.id, null, 2))
                }
            }
        }
    }
}
