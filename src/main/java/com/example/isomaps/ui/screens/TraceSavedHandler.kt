/*
 * Runs when a trace has been saved under an index and a name. It logs the save, calls onFinished
 * and ends the saving state. It then carries out a clear that was requested while saving. Last, it
 * either prepares an import payload for a freshly drawn trace or reports that the saved trace came
 * from a loop.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import com.example.isomaps.model.LatLng
import com.example.isomaps.model.LoopFeature
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.GpxCoord
import com.example.isomaps.viewmodel.LoopsViewModel

import org.maplibre.android.maps.Style

internal class TraceSavedHandler(
    private val coords: List<LatLng>,
    private val feature: LoopFeature?,
    private val viewModel: LoopsViewModel,
    private val styleState: MutableState<Style?>,
    private val traceData: MutableState<String?>,
    private val traceLegs: MutableState<List<TraceLeg?>?>,
    private val clearPending: MutableState<Boolean>,
    private val savingState: MutableState<Boolean>,
    private val savedIndexState: MutableState<Int?>,
    private val payloadState: MutableState<GpxImportPayload?>,
    private val onLoopSelected: () -> Unit,
    private val onFinished: () -> Unit
) : (Int, String) -> Unit {
    override fun invoke(savedIndex: Int, name: String) {
        AppLog.push("D", "TraceGpx", "Trace $savedIndex saved", null)
        onFinished()
        savingState.value = false
        // clearPending is reset before the clear runs, so each request clears only once. The map
        // overlays are cleared only when a style is loaded.
        if (clearPending.value) {
            clearPending.value = false
            traceData.value = null
            traceLegs.value = null
            styleState.value?.let { Analytics.clearAll(it) }
            viewModel.clear()
        }
        if (feature == null) {
            // The payload uses the coords captured at construction, so the clear above does not
            // empty it. Each point keeps its latitude, longitude and elevation, with a null fourth
            // field and no surface.
            payloadState.value =
                GpxImportPayload(
                    name,
                    coords.map { GpxCoord(it.latitude, it.longitude, it.elevation, null) },
                    surface = null
                )
            savedIndexState.value = savedIndex
        } else {
            onLoopSelected()
        }
    }
}
