/*
 * Applies one small update, chosen by classId, to a single captured MutableState, so one class
 * serves many callbacks. Most cases set true, false or null, toggle a Boolean or increment an Int.
 * The stored value must have the type its case casts to, or the cast throws.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.util.clearGpxCursor
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

class MapScreenLambda21(val classId: Int, val state: MutableState<Any?>) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (classId) {
            0 -> { state.value = false; Unit }
            1 -> { state.value = true; Unit }
            2 -> { state.value = false; Unit }
            // This is a toggle: true becomes false and false becomes true, and a null value makes
            // the cast throw.
            3 -> { state.value = !(state.value as Boolean); Unit }
            4 -> { state.value = false; Unit }
            5 -> { state.value = false; Unit }
            6 -> { state.value = false; Unit }
            // A value of 3 becomes 4.
            7 -> { state.value = (state.value as Int) + 1; Unit }
            8 -> { state.value = true; Unit }
            9 -> { state.value = false; Unit }
            10 -> { state.value = false; Unit }
            11 -> { state.value = false; Unit }
            12 -> { state.value = false; Unit }
            13 -> {
                // Any exception while reading the last location becomes null, so the camera stays
                // put. newLatLng moves the centre and keeps the zoom.
                val loc = runCatching { val comp = (state.value as MapLibreMap?)?.locationComponent; comp?.lastKnownLocation }.getOrNull()
                if (loc != null) (state.value as MapLibreMap?)?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(loc.latitude, loc.longitude)))
                Unit
            }
            14 -> { state.value = false; Unit }
            15 -> { state.value = false; Unit }
            16 -> { state.value = null; Unit }
            17 -> {
                // Picks the level that follows the current one by its ordinal.
                val cur = state.value as StatsLevel
                // Ordinal 2 wraps round to MINI, so repeated calls cycle through three levels, and
                // any other ordinal reaches the else branch and throws.
                val next = when (cur.ordinal) {
                    0 -> StatsLevel.MEDIUM
                    1 -> StatsLevel.FULL
                    2 -> StatsLevel.MINI
                    else -> throw NoWhenBranchMatchedException()
                }
                state.value = next
                Unit
            }
            18 -> { state.value = true; Unit }
            19 -> { state.value = (state.value as Int) + 1; Unit }
            20 -> { state.value = null; Unit }
            21 -> { state.value = false; Unit }
            22 -> { state.value = !(state.value as Boolean); Unit }
            23 -> { state.value = !(state.value as Boolean); Unit }
            24 -> { state.value = true; Unit }
            25 -> { state.value = true; Unit }
            26 -> { state.value = false; Unit }
            // Here the state only supplies the map, and its value is left unchanged.
            27 -> { clearGpxCursor(state.value as MapLibreMap?); Unit }
            28 -> { state.value = false; Unit }
            else -> { state.value = null; Unit }
        }
    }
}
