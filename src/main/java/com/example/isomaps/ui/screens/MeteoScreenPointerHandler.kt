/*
 * Feeds horizontal drag deltas into a local accumulator, which onDragStart and onDragCancel reset,
 * and on drag end uses the sign of the sum to step through the favorites. The current favorite is
 * found by exact lat/lon equality with the shared coordinate states. The chosen favorite is
 * written back to those states, lastSelectedPlace is cleared, and weather is fetched. Each run of
 * invoke has its own accumulator.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.example.isomaps.model.MeteoBluePlace
import com.example.isomaps.viewmodel.WeatherViewModel
import com.example.isomaps.widget.model.FavoriteCity
import kotlin.math.abs

/**
 * Horizontal swipe on the forecast switches to the next or previous favorite place.
 * The drag distance is accumulated while dragging and evaluated when the drag ends.
 */
internal class MeteoScreenPointerHandler(
    private val viewModel: WeatherViewModel,
    private val favorites: MutableState<List<FavoriteCity>>,
    private val currentLat: MutableState<Double>,
    private val currentLon: MutableState<Double>,
    private val lastSelectedPlace: MutableState<MeteoBluePlace?>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        var accumulatedDrag = 0f
        detectHorizontalDragGestures(
            onDragStart = { accumulatedDrag = 0f },
            onDragEnd = {
                val list = favorites.value
                if (abs(accumulatedDrag) > viewConfiguration.touchSlop && list.isNotEmpty()) {
                    // With no exact match this is -1, so a left swipe lands on index 0.
                    val currentIndex = list.indexOfFirst {
                        it.lat == currentLat.value && it.lon == currentLon.value
                    }
                    // Swiping left moves forward in the list, swiping right moves back.
                    val step = if (accumulatedDrag < 0f) 1 else -1
                    // mod keeps the index in range. For example, with 3 favorites at index 0, a
                    // right swipe gives (-1).mod(3) = 2, the last one.
                    val next = list[(currentIndex + step).mod(list.size)]
                    // applyInitialLocation treats a non-null lastSelectedPlace as a reason to skip
                    // proximity, so after a swipe that state reflects no selected place.
                    lastSelectedPlace.value = null
                    currentLat.value = next.lat
                    currentLon.value = next.lon
                    viewModel.fetchWeather(next.lat, next.lon)
                }
            },
            onDragCancel = { accumulatedDrag = 0f },
            onHorizontalDrag = { change, dragAmount ->
                change.consume()
                accumulatedDrag += dragAmount
            }
        )
    }
}
