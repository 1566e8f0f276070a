/*
 * Implements a no-argument click handler that applies one fixed change to a captured Compose
 * state, chosen by classId. Most ids set a Boolean flag to false or true. Ids 4 and 18 toggle it.
 * Several ids, and any unlisted id, set the state to null. Id 15 does not write at all: it reads a
 * MapLibreMap from the state and hands it to clearGpxCursor. Because state is typed
 * MutableState<*>, the caller must pair each classId with a state of the matching value type.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.clearGpxCursor
import org.maplibre.android.maps.MapLibreMap

// Shared click handler: classId selects which action is applied to the captured state.
class MapScreenExternalLambda7(
    private val classId: Int,
    private val state: MutableState<*>
) : () -> Unit {
    /**
     * Generic element types are erased, so these casts only check that state is a MutableState;
     * the annotation silences the unchecked-cast warning.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {
            0 -> (state as MutableState<Boolean>).value = false
            1 -> (state as MutableState<Boolean>).value = false
            2 -> (state as MutableState<Boolean>).value = false
            3 -> (state as MutableState<Boolean>).value = false
            // Toggle: reads the current value and writes its negation, so false becomes true and
            // true becomes false.
            4 -> (state as MutableState<Boolean>).let { it.value = !it.value }
            5 -> (state as MutableState<Boolean>).value = false
            6 -> (state as MutableState<Boolean>).value = true
            7 -> (state as MutableState<Boolean>).value = false
            8 -> (state as MutableState<Boolean>).value = true
            9 -> {
                // Records a debug entry in AppLog, then clears the popup state.
                AppLog.push("D", "ONCLICK_DEBUG", "Dismissing popup", null)
                (state as MutableState<Any?>).value = null
            }
            10 -> (state as MutableState<Any?>).value = null
            11 -> (state as MutableState<Any?>).value = null
            12 -> (state as MutableState<Any?>).value = null
            13 -> (state as MutableState<Boolean>).value = false
            14 -> (state as MutableState<Any?>).value = null
            // The state is only read here; the map it holds may be null and is passed to
            // clearGpxCursor as is.
            15 -> clearGpxCursor((state as MutableState<MapLibreMap?>).value)
            16 -> (state as MutableState<Any?>).value = null
            17 -> (state as MutableState<Boolean>).value = false
            18 -> (state as MutableState<Boolean>).let { it.value = !it.value }
            19 -> (state as MutableState<Boolean>).value = false
            20 -> (state as MutableState<Boolean>).value = false
            21 -> (state as MutableState<Boolean>).value = true
            22 -> (state as MutableState<Any?>).value = null
            23 -> (state as MutableState<Boolean>).value = false
            24 -> (state as MutableState<Boolean>).value = false
            25 -> (state as MutableState<Any?>).value = null
            26 -> (state as MutableState<Boolean>).value = false
            27 -> (state as MutableState<Boolean>).value = false
            28 -> (state as MutableState<Boolean>).value = true
            else -> (state as MutableState<Any?>).value = null
        }
    }
}
