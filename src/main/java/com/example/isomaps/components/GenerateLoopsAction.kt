/*
 * Turns a generate request into a call on the loops view model. When both distance inputs are set,
 * it clamps the surface hint's elevation bounds to the activity preset, publishes that range and
 * clears the pending flag, then calls generate. If either input is null, no state changes.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.LoopSurfaceHint
import com.example.isomaps.viewmodel.LoopsViewModel
import kotlin.jvm.functions.Function0
import kotlin.math.roundToInt

/** Applies the surface hint to the elevation range, then generates loops when both distances are set. */
private class GenerateLoopsAction(
    private val minKm: Double?,
    private val maxKm: Double?,
    private val hint: LoopSurfaceHint,
    private val model: LoopsViewModel,
    private val useSlope: Boolean,
    private val slopeMin: Double?,
    private val slopeMax: Double?,
    private val preset: MutableState<ActivityPreset>,
    private val elevationRange: MutableState<ClosedFloatingPointRange<Float>>,
    private val pending: MutableState<Boolean>,
    private val bounds: MutableState<ClosedFloatingPointRange<Float>>
) : Function0<Unit> {
    override fun invoke() {
        val km = minKm
        val xm = maxKm
        // Copying to locals lets the null checks smart-cast; either null skips the whole body.
        if (km != null && xm != null) {
            // Each hint bound is clamped on its own into the preset's elevation range, e.g. range
            // 0..1500 with hint 200..2000 gives 200..1500.
            val a = hint.deniveleMin.toFloat().coerceIn(preset.value.elevRange)
            val b = hint.deniveleMax.toFloat().coerceIn(preset.value.elevRange)
            elevationRange.value = a..b
            pending.value = false
            val elev = bounds.value
            // The mapping below is the code's own: minKm and maxKm go in as lat and lng, bounds is
            // the distance range, and slopeMin and slopeMax are the destination only when useSlope
            // is set.
            model.generate(
                lat = km,
                lng = xm,
                distanceMin = elev.start,
                distanceMax = elev.endInclusive,
                deniveleMin = a.roundToInt(),
                deniveleMax = b.roundToInt(),
                activite = preset.value.key,
                preferForest = model.lastPreferForest,
                avoidUrban = model.lastAvoidUrban,
                destinationLat = if (useSlope) slopeMin else null,
                destinationLng = if (useSlope) slopeMax else null
            )
        }
    }
}
