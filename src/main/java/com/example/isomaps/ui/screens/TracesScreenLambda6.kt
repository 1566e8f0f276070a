/*
 * Applies one fixed update to a shared Compose state, chosen by class id: clear it to null, set
 * false or true, flip a Boolean, or add one to a number.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

class TracesScreenLambda6(val classId: Int, val state: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                state.value = null
            }
            1 -> {
                state.value = false
            }
            2 -> {
                // Throws if the state does not hold a Boolean.
                state.value = (!(state.value as Boolean))
            }
            3 -> {
                // Any Number is truncated to Int before adding, so 2.7 stores 3.
                val v = (state.value as Number).toInt()
                state.value = (v + 1)
            }
            4 -> {
                state.value = false
            }
            5 -> {
                state.value = null
            }
            6 -> {
                state.value = false
            }
            7 -> {
                state.value = true
            }
            8 -> {
                state.value = null
            }
            9 -> {
                state.value = null
            }
            else -> {
                state.value = (!(state.value as Boolean))
            }
        }
    }
}
