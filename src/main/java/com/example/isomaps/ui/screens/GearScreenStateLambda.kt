/*
 * Wraps a single write to one state as a no-argument callback. classId selects the value written,
 * and many classIds write the same value.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

/** Sets, clears or toggles a state; [classId] picks which. */
class GearScreenStateLambda(@JvmField val classId: Int, @JvmField val state: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        // Any classId outside 0–28 falls to the else branch and writes true.
        when (classId) {
            0 -> state.value = false
            1 -> state.value = true
            2 -> state.value = false
            3 -> state.value = false
            4 -> state.value = true
            5 -> state.value = false
            // null is written by kinds 6, 10–13, 16, 19–21 and 25, so their state must accept
            // null.
            6 -> state.value = null
            7 -> state.value = false
            8 -> state.value = true
            9 -> state.value = false
            10 -> state.value = null
            11 -> state.value = null
            12 -> state.value = null
            13 -> state.value = null
            14 -> state.value = false
            15 -> state.value = false
            16 -> state.value = null
            17 -> state.value = true
            18 -> state.value = true
            19 -> state.value = null
            20 -> state.value = null
            21 -> state.value = null
            22 -> state.value = false
            23 -> state.value = false
            24 -> state.value = true
            25 -> state.value = null
            26 -> state.value = false
            27 -> state.value = false
            // Kind 28 flips the value, so the state must hold a non-null Boolean or the cast
            // throws.
            28 -> state.value = !(state.value as Boolean)
            else -> state.value = true
        }
    }
}
