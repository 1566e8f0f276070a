/*
 * Writes the single argument into a shared Compose state, cast to String when classId is 0 and to
 * Folder otherwise.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Folder

// Lambda classes
class TracesScreenLambda12(val classId: Int, val state: MutableState<Any?>) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> state.value = p1 as String
            else -> state.value = p1 as Folder
        }
    }
}
