package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Activity

/** Stores the activity's id in the first state and clears the flag in the second. */
class AddOutingActionLambda(
    private val activity: Activity,
    private val state: MutableState<Int?>,
    private val state1: MutableState<Boolean>,
    private val classId: Int,
) :
    () -> Unit {
    override operator fun invoke() {
        when (classId) {
            0 -> {
                // Every classId writes the id before clearing the flag, so the branch taken does
                // not change the result.
                state.value = activity.id
                state1.value = false
            }
            else -> {
                state.value = activity.id
                state1.value = false
            }
        }
    }

}
