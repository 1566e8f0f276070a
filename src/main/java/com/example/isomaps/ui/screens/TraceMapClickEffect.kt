/*
 * Serves as the body of a Compose DisposableEffect that installs a map click listener while magic
 * map taps are switched on. Each run builds a fresh TraceMapClickListener from the current states
 * and registers it on the view model's map. Its dispose step unregisters that same listener, so a
 * rerun of the effect replaces the listener rather than stacking a second one.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

import com.example.isomaps.viewmodel.LoopsViewModel
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid

import org.maplibre.android.maps.Style

internal class TraceMapClickEffect(
    private val viewModel: TraceGpxViewModelAndroid,
    private val magicMode: Boolean,
    private val magicMapTaps: MutableState<Boolean>,
    private val magicActiveInput: String,
    private val nluViewModel: LoopsViewModel,
    private val resultLat: MutableState<Double?>,
    private val resultLng: MutableState<Double?>,
    private val styleState: MutableState<Style?>,
    private val context: Context,
    private val selectedPlace: MutableState<PlaceSearchResult?>,
    private val originLat: MutableState<Double?>,
    private val originLng: MutableState<Double?>
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val map = viewModel.mapLibreMap ?: return scope.onDispose { }
        // With no map yet, or with taps or magic mode off, an empty dispose is returned, so
        // nothing is registered and nothing needs removing.
        if (!magicMapTaps.value || !magicMode) return scope.onDispose { }

        // magicActiveInput is passed as a plain String, so the listener keeps the mode it had when
        // the effect ran. Switching between origin and destination needs the effect to run again.
        val listener = TraceMapClickListener(
            magicActiveInput,
            nluViewModel,
            resultLat,
            resultLng,
            styleState,
            context,
            selectedPlace,
            originLat,
            originLng
        )
        map.addOnMapClickListener(listener)
        return scope.onDispose { map.removeOnMapClickListener(listener) }
    }
}
