package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.SessionType

// Picks the session type and closes the menu.
internal fun selectSessionType(
    type: SessionType,
    selected: MutableState<SessionType>,
    expanded: MutableState<Boolean>,
): () -> Unit = {
    selected.value = type
    expanded.value = false
}
