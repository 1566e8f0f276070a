/*
 * Handles a submitted poll form. It hides the form by setting creatingPoll to false, then launches
 * createPollTask on the view model's scope for this conversation with the given question, options
 * and settings.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.createPollTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChatDetailScreenLambda31(
    private val model: ChatViewModel,
    private val conversation: Conversation,
    private val creatingPoll: MutableState<Boolean>,
) : (String, List<*>, Boolean, Boolean, String?) -> Unit {
    override fun invoke(
        question: String,
        options: List<*>,
        isMultiSelect: Boolean,
        allowAddOptions: Boolean,
        closingTime: String?,
    ) {
        // The flag is cleared before the launch, so the form closes without waiting for the poll
        // to be created.
        creatingPoll.value = false
        val currentGroupId = conversation.id
        model.viewModelScope.launch {
            // Options arrive untyped, so each one becomes a string through toString; a null option
            // becomes "null".
            model.createPollTask(
                currentGroupId,
                question,
                options.map { it.toString() },
                isMultiSelect,
                allowAddOptions,
                closingTime,
            )
        }
    }
}
