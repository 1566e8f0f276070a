/*
 * Handles back navigation from the trace screen. Mode 0 leaves at once when nothing has been
 * snapped and otherwise opens the discard dialog. Any other mode closes the dialog, empties every
 * drawing and undo collection held by the view model, resets its state and then calls onBack.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroidLambda0

internal class TraceGpxScreenLambda10(
    private val android: TraceGpxViewModelAndroid,
    private val onBack: Function0<Unit>,
    private val showDiscardDialog: MutableState<Boolean>,
    private val switchingField: Int
) : Function0<Unit> {

    override fun invoke() {
        when (switchingField) {
            // Nothing snapped yet: go back at once, otherwise ask for confirmation.
            0 -> if (android.state.snapped.isEmpty()) {
                onBack()
            } else {
                showDiscardDialog.value = true
            }
            // Confirmed: drop the whole drawing and edit history, then go back.
            else -> {
                showDiscardDialog.value = false
                android.accumulate.clear()
                android.snapEndIndices.clear()
                android.elevEndIndices.clear()
                android.editLegs.clear()
                android.undoStack.clear()
                android.redoStack.clear()
                // The epoch and undo flags are updated only after both stacks are emptied, so the
                // flags describe the cleared history.
                android.editEpoch++
                android.refreshUndoFlags()
                // This step is skipped when no map has been attached to the view model yet.
                android.mapLibreMap?.getStyle(TraceGpxViewModelAndroidLambda0(2))
                // The new state keeps only the previous profile, and every other field takes its
                // default.
                android.state = TraceGpxViewModelAndroid.State(profile = android.state.profile)
                onBack()
            }
        }
    }
}
