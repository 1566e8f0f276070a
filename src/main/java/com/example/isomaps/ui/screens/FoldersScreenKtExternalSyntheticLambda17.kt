/*
 * Called as a no-argument callback. With classId 0 it launches a coroutine on the view model's
 * scope for folderId and sets dialogState to null; with any other classId it sets dialogState to
 * false and asks the view model to fetch that folder's details.
 */
@file:Suppress("UNCHECKED_CAST")

package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.example.isomaps.viewmodel.ChatViewModelCreateDm1
import com.example.isomaps.viewmodel.FoldersViewModel
import kotlinx.coroutines.JobKt

// Folder callbacks: classId 0 launches the folder job and clears the state, others close it and reload the folder.
class FoldersScreenKtExternalSyntheticLambda17(
    val viewModel: FoldersViewModel,
    val folderId: Int,
    val dialogState: MutableState<*>,
    val classId: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        val state = dialogState as MutableState<Any?>
        when (classId) {
            0 -> {
                val scope = viewModel.viewModelScope
                JobKt.`launch$default`(3, null, ChatViewModelCreateDm1(viewModel, folderId, null, null, 10), scope)
                // The state is cleared as soon as the job is launched, without waiting for it to
                // finish.
                state.value = null
            }
            else -> {
                state.value = false
                viewModel.fetchFolderDetail(folderId)
            }
        }
        return Unit
    }
}
