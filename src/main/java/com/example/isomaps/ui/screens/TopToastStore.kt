package com.example.isomaps.ui.screens

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The message of the toast shown at the top of the screen (for example "trace saved" from the
 * trace editor). A host collects [message], shows it, then calls [clear].
 */
object TopToastStore {
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    fun show(text: String) { _message.value = text }

    fun clear() { _message.value = null }
}
