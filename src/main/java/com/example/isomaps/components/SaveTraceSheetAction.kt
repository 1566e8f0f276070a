/*
 * Click handler for the new-folder confirm button: it trims the entered name and, unless the name
 * is blank, sets saving to true and launches createFolder on the given scope with the trimmed name
 * and the shared state holders. Because it implements () -> Unit, it can be passed directly as
 * onClick.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveTraceSheetAction(
    private val coroutineScope: CoroutineScope,
    private val name: MutableState<String>,
    private val saving: MutableState<Boolean>,
    private val service: ApiService,
    private val saved: MutableState<Boolean>,
    private val selectedFolderId: MutableState<String>,
    private val showEditor: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val trimmed = name.value.trim()
        // Blank names are ignored; otherwise the folder is created in the background.
        if (!trimmed.isBlank()) {
            saving.value = true
            coroutineScope.launch {
                createFolder(service, trimmed, saved, selectedFolderId, showEditor, name, saving)
            }
        }
    }
}
