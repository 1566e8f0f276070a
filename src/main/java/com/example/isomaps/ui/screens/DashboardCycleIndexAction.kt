/*
 * Moves a MutableIntState index one step through a non-empty list with wraparound; classId 0 goes
 * back, others go forward.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableIntState

class DashboardCycleIndexAction(
    private val list: List<*>,
    private val state: MutableIntState,
    private val classId: Int
) : () -> Unit {
    override fun invoke(): Unit {
        when (classId) {
            0 -> {
                // Adding the size avoids a negative remainder: index 0 of 3 becomes 2.
                state.intValue = (state.intValue - 1 + list.size) % list.size
            }
            else -> {
                state.intValue = (state.intValue + 1) % list.size
            }
        }
    }
}
