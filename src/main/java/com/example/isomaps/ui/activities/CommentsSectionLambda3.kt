/*
 * Acts as a no-argument callback that writes one fixed value into a single MutableState. The value
 * written is chosen by classId. Each id writes null, true or false, except one id that passes the
 * state to a CommentsSectionKt helper instead.
 */
package com.example.isomaps.ui.activities

import androidx.compose.runtime.MutableState

/**
 * The state is typed MutableState<Any?> so one class can store null or a Boolean. Callers must
 * pick an id whose value matches what their state is meant to hold.
 */
class CommentsSectionLambda3(val classId: Int, val state: MutableState<Any?>) : () -> Any {
    override fun invoke(): Any {
        val unit = Unit
        when (classId) {
            0 -> {
                // Ids 0, 6, 9, 11, 14 and 16 clear the state to null.
                state.value = null
                return unit
            }
            1 -> {
                // Ids 1, 2, 7, 8, 10 and 13 write false.
                state.value = false
                return unit
            }
            2 -> {
                state.value = false
                return unit
            }
            3 -> {
                // Ids 3, 4, 5 and 15 write true.
                state.value = true
                return unit
            }
            4 -> {
                state.value = true
                return unit
            }
            5 -> {
                state.value = true
                return unit
            }
            6 -> {
                state.value = null
                return unit
            }
            7 -> {
                state.value = false
                return unit
            }
            8 -> {
                state.value = false
                return unit
            }
            9 -> {
                state.value = null
                return unit
            }
            10 -> {
                state.value = false
                return unit
            }
            11 -> {
                state.value = null
                return unit
            }
            12 -> {
                // The only id that does not assign directly. The state and true are passed to
                // CommentRow$lambda$81.
                state.value = true
                return unit
            }
            13 -> {
                state.value = false
                return unit
            }
            14 -> {
                state.value = null
                return unit
            }
            15 -> {
                state.value = true
                return unit
            }
            16 -> {
                state.value = null
                return unit
            }
            else -> {
                // Any id outside 0 to 16 falls through to null, the same as the clearing ids.
                state.value = null
                return unit
            }
        }
    }
}
