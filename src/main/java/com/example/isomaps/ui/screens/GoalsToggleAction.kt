package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Mode 0 clears [state] when [flag] is set and otherwise puts [text] into it;
 * any other mode removes [text] from the set in [state] when [flag] is set and adds it otherwise.
 */
internal class GoalsToggleAction(
    private val flag: Boolean,
    private val text: String,
    private val state: MutableState<Any>,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> state.value = if (flag) "" else text
            else -> {
                // Non-zero modes require state to hold a Set; anything else throws
                // ClassCastException here.
                @Suppress("UNCHECKED_CAST")
                val cur = state.value as Set<String>
                // Re-adding or re-removing text still assigns an equal new set.
                state.value = (if (flag) cur - text else cur + text)
            }
        }
    }
}
