/*
 * Writes a fixed value into one shared nullable Boolean state, chosen by classId. Ids 0, 2, 6, 10
 * and 11 set true, ids 4, 13 and 15 set null, and id 28 flips the current value. Ids 1, 3, 5, 7 to
 * 9, 12, 14 and 16 to 27, as well as any other id, set false. Each call returns Unit.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.MutableState

class NluSearchDialogLambda16(
    private val classId: Int,
    private val state: MutableState<Boolean?>,
) : () -> Any? {

    override fun invoke(): Any? {
        when (classId) {
            0 -> state.value = true
            1 -> state.value = false
            2 -> state.value = true
            3 -> state.value = false
            4 -> state.value = null
            5 -> state.value = false
            6 -> state.value = true
            7 -> state.value = false
            8 -> state.value = false
            9 -> state.value = false
            10 -> state.value = true
            11 -> state.value = true
            12 -> state.value = false
            13 -> state.value = null
            14 -> state.value = false
            15 -> state.value = null
            16 -> state.value = false
            17 -> state.value = false
            18 -> state.value = false
            19 -> state.value = false
            20 -> state.value = false
            21 -> state.value = false
            22 -> state.value = false
            23 -> state.value = false
            24 -> state.value = false
            25 -> state.value = false
            26 -> state.value = false
            27 -> state.value = false
            // Flipping needs a non-null value, since the Boolean cast throws when the state holds
            // null.
            28 -> state.value = !(state.value as Boolean)
            else -> state.value = false
        }
        return Unit
    }
}
