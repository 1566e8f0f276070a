package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Folder

/** A folder row's delete: holds the folder in [state], which asks to confirm (TracesScreen). */
class TracesScreenStateAction(private val classId: Int, private val state: MutableState<Folder?>) : (Folder) -> Unit {
    override fun invoke(folder: Folder) {
        state.value = folder
    }
}

/** A folder row's secondary action: selects the folder in [state], which TracesScreen opens. */
class TracesScreenStateCallback(private val classId: Int, private val state: MutableState<Folder?>) : (Folder) -> Unit {
    override fun invoke(folder: Folder) {
        state.value = folder
    }
}
