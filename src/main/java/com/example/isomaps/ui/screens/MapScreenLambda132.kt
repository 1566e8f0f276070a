/*
 * Sets an integer state to a fixed value on click. Every classId writes initial unchanged, except
 * 5.
 */
package com.example.isomaps.ui.screens

internal class MapScreenLambda132(private val initial: Int, private val state: androidx.compose.runtime.MutableIntState, private val classId: Int) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> state.intValue = initial
            1 -> state.intValue = initial
            2 -> state.intValue = initial
            3 -> state.intValue = initial
            4 -> state.intValue = initial
            // Case 5 writes one less than initial and only when initial is positive, so 0 stays
            // unchanged and 3 becomes 2.
            5 -> { if (initial > 0) state.intValue = initial - 1 }
            6 -> state.intValue = initial
            7 -> state.intValue = initial
            else -> state.intValue = initial
        }
    }
}
