/*
 * Writes a fixed value into a shared MutableState when invoked, with classId choosing what is
 * written: true, false, null, or the negation of the current value. The state is taken with a star
 * type and cast to MutableState<Any?>, so the written value is never checked against the state's
 * declared type.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

class StatsScreenLambda6(
    val classId: Int,
    val state: MutableState<*>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val target = state as MutableState<Any?>
        when (classId) {
            0 -> target.value = true
            // Toggling needs the state to hold a non-null Boolean, or the cast throws. The else
            // branch toggles the same way for any classId above 28.
            1 -> target.value = !(target.value as Boolean)
            2 -> target.value = true
            3 -> target.value = true
            4 -> target.value = true
            5 -> target.value = false
            6 -> target.value = true
            7 -> target.value = false
            8 -> target.value = null
            9 -> target.value = false
            10 -> target.value = true
            11 -> target.value = false
            12 -> target.value = false
            13 -> target.value = true
            14 -> target.value = false
            15 -> target.value = true
            16 -> target.value = true
            17 -> target.value = true
            18 -> target.value = false
            19 -> target.value = false
            20 -> target.value = false
            21 -> target.value = false
            22 -> target.value = false
            23 -> target.value = false
            24 -> target.value = true
            25 -> target.value = false
            26 -> target.value = false
            27 -> target.value = false
            28 -> target.value = false
            else -> target.value = !(target.value as Boolean)
        }
    }
}
