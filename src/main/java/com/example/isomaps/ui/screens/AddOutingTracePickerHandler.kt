/*
 * Handles a picked trace Uri. When the Uri is not null, it raises a parsing flag and starts
 * importTraceFromUri in the given coroutine scope. It passes every target state along, so the
 * import can fill in the date, distance, elevation, speed, timing, points and file name.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddOutingTracePickerHandler(
    private val scope: CoroutineScope,
    private val parsingTrace: MutableState<Boolean>,
    private val context: Context,
    private val parsedTraceState: MutableState<*>,
    private val selectedDate: MutableState<*>,
    private val distanceMoving: MutableState<*>,
    private val elevationGain: MutableState<*>,
    private val elevationLoss: MutableState<*>,
    private val nMoving: MutableState<*>,
    private val durationMoving: MutableState<*>,
    private val averageSpeedMoving: MutableState<*>,
    private val averageSpeedAll: MutableState<*>,
    private val maxElevation: MutableState<*>,
    private val minElevation: MutableState<*>,
    private val trackStartTime: MutableState<*>,
    private val trackEndTime: MutableState<*>,
    private val tracePoints: MutableState<*>,
    private val traceFileName: MutableState<*>
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        // A null Uri is ignored, so the parsing flag and every field keep their previous values.
        if (uri != null) {
            // The flag is set before the coroutine is launched, so it is already true when the
            // import starts. parsingTrace is also passed to the import as its last argument.
            parsingTrace.value = true
            // The picked trace is read in the background; the import updates the states when it finishes.
            scope.launch {
                importTraceFromUri(context, uri, parsedTraceState, selectedDate, distanceMoving, elevationGain, elevationLoss, nMoving, durationMoving, averageSpeedMoving, averageSpeedAll, maxElevation, minElevation, trackStartTime, trackEndTime, tracePoints, traceFileName, parsingTrace)
            }
        }
    }
}
