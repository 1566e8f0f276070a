/*
 * Runs nluSearchDialogOnMicTap with the stored keyboard callback, context, view model, launcher
 * and state for every classId, then returns Unit.
 */
package com.example.isomaps.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.example.isomaps.viewmodel.NluSearchViewModel

class NluSearchDialogLambda15(
    private val dismissKeyboard: () -> Any?,
    private val context: Context,
    private val model: NluSearchViewModel,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val state: MutableState<Boolean?>,
    private val classId: Int,
) : () -> Any? {

    /**
     * classId is stored, but both branches make the same call with the same arguments.
     */
    override fun invoke(): Any? {
        when (classId) {
            0 -> nluSearchDialogOnMicTap(dismissKeyboard, context, model, launcher, state)
            else -> nluSearchDialogOnMicTap(dismissKeyboard, context, model, launcher, state)
        }
        return Unit
    }
}
