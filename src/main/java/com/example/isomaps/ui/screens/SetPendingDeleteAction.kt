/*
 * A callable that, when run, stores its id and trace flag as a pair in the shared pending-deletion
 * state.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

internal class SetPendingDeleteAction(
    private val hikeId: Int,
    private val pendingDeleteItem: MutableState<Pair<Int, Boolean>?>,
    private val isTrace: Boolean
) : () -> Unit {
    override fun invoke() {
        pendingDeleteItem.value = Pair(hikeId, isTrace)
    }
}
