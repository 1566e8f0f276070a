/*
 * Turns a chosen loop into a GPX import payload and hands it on, after saving the current trace
 * state and closing the magic overlay. It can be passed wherever a (LoopFeature) -> Unit callback
 * is expected.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.isomaps.model.LatLng
import com.example.isomaps.model.LoopFeature
import com.example.isomaps.viewmodel.LoopsViewModel

internal class LoopSelectionHandler(
    private val context: Context,
    private val traceData: MutableState<String?>,
    private val viewModel: LoopsViewModel,
    private val traceLegs: MutableState<List<TraceLeg?>?>,
    private val editWaypoints: MutableState<List<LatLng>?>,
    private val suggestionLegIndex: MutableState<Int?>,
    private val magicMode: MutableState<Boolean>,
    private val resultLat: MutableState<Double?>,
    private val resultLng: MutableState<Double?>,
    private val originLat: MutableState<Double?>,
    private val originLng: MutableState<Double?>,
    private val onPayload: (GpxImportPayload) -> Unit
) : (LoopFeature) -> Unit {
    override fun invoke(feature: LoopFeature) {
        // The payload is built first, from traceData as it stands at this moment, before the two
        // helpers below run. onPayload receives it only after both have returned.
        val payload = loopToPayload(context, traceData, feature)
        storeLoopsMemory(viewModel, traceLegs, editWaypoints, traceData, suggestionLegIndex)
        dismissMagicOverlay(viewModel, magicMode, traceLegs, editWaypoints, resultLat, resultLng, originLat, originLng)
        onPayload(payload)
    }
}
