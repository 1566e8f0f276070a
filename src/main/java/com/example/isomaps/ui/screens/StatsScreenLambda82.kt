/*
 * Passes the chosen year to onSelectYear, boxed with Integer.valueOf, and only then sets expanded
 * to false. Both classId branches do exactly the same.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

class StatsScreenLambda82(
    val onSelectYear: (Int) -> Unit,
    val year: Int,
    val expanded: MutableState<Boolean>,
    val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                onSelectYear.invoke(Integer.valueOf(year))
                expanded.value = false
            }
            else -> {
                onSelectYear.invoke(Integer.valueOf(year))
                expanded.value = false
            }
        }
    }
}
