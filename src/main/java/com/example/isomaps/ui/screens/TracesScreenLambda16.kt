/*
 * Creates a folder from the typed name whenever it is invoked. The name is trimmed and blank input
 * is ignored; otherwise createFolder runs with a callback that stores its result as the selected
 * folder, and the name state is then cleared. All three classId branches run identical steps, so
 * classId does not change the outcome.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.viewmodel.FoldersViewModel
import kotlin.text.trim

class TracesScreenLambda16(
    val folders: com.example.isomaps.viewmodel.FoldersViewModel,
    val nameState: MutableState<String>,
    val selectedFolderState: MutableState<Any?>,
    val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> { // Create folder
                val name = nameState.value.trim()
                // Trimming first means input of only spaces becomes empty and creates nothing,
                // leaving the typed text in place.
                if (name.isNotBlank()) {
                    folders.createFolder(name) { selectedFolderState.value = it }
                    // The field is cleared right after createFolder is called, whenever its
                    // callback later sets the selected folder.
                    nameState.value = ""
                }
            }
            1 -> {
                val name = nameState.value.trim()
                if (name.isNotBlank()) {
                    folders.createFolder(name) { selectedFolderState.value = it }
                    nameState.value = ""
                }
            }
            else -> {
                val name = nameState.value.trim()
                if (name.isNotBlank()) {
                    folders.createFolder(name) { selectedFolderState.value = it }
                    nameState.value = ""
                }
            }
        }
    }
}
