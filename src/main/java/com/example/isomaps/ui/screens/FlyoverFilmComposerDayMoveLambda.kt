/*
 * Moves a film day one place earlier (action 0) or later (action 1) in the shared list, or removes
 * it for any other action; dirty is set to false in every case.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** Réordonne / retire une journée du film en cours de montage. */
class FlyoverFilmComposerDayMoveLambda(
    private val days: SnapshotStateList<FilmDay>,
    private val index: Int,
    private val dirty: MutableState<Boolean>,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        val state = dirty
        val i = index
        val list = days
        when (action) {
            // Removing then reinserting at i-1 moves the day up: [A,B,C] with index 1 gives
            // [B,A,C]; index 0 would throw.
            0 -> {
                state.value = false
                val day = list.removeAt(i)
                list.add((i - 1), day)
            }
            1 -> {
                state.value = false
                val day = list.removeAt(i)
                list.add((i + 1), day)
            }
            else -> {
                state.value = false
                list.removeAt(i)
            }
        }
    }
}
