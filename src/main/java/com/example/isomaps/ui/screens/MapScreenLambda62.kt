/*
 * Callback that picks one of twenty behaviours by kind and applies it to two shared Compose
 * states. Most kinds write a fixed pair of constants into both states, and several kinds share an
 * identical pair. Kinds 13, 15 and 16 instead cast the states to a MapLibreMap or Style and act on
 * the map, so callers must store objects of those types in them first. Any kind outside 0 to 19
 * takes the else pair.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.util.clearGpxCursor
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

/**
 * Both states are untyped, so each branch's casts decide what the states must hold, and kind fixes
 * the branch for the life of the instance.
 */
internal class MapScreenLambda62(
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                firstState.value = false
                secondState.value = null
            }
            1 -> {
                firstState.value = false
                secondState.value = true
            }
            2 -> {
                firstState.value = false
                secondState.value = true
            }
            3 -> {
                firstState.value = false
                secondState.value = ""
            }
            4 -> {
                firstState.value = false
                secondState.value = ""
            }
            5 -> {
                // Kinds 5 and 6 differ only in the string stored, "date" or "name", and both set
                // the second state to false.
                firstState.value = "date"
                secondState.value = false
            }
            6 -> {
                firstState.value = "name"
                secondState.value = false
            }
            7 -> {
                firstState.value = false
                secondState.value = ""
            }
            8 -> {
                firstState.value = false
                secondState.value = ""
            }
            9 -> {
                // Kind 9 is the only branch that sets the first state to null.
                firstState.value = null
                secondState.value = true
            }
            10 -> {
                // Kinds 10 and 12 store the identical pair.
                firstState.value = "route_profile"
                secondState.value = true
            }
            11 -> {
                firstState.value = false
                secondState.value = true
            }
            12 -> {
                firstState.value = "route_profile"
                secondState.value = true
            }
            13 -> {
                // The second state is cast to a nullable MapLibreMap, so a null value is passed on
                // to clearGpxCursor, while a value of any other type throws ClassCastException.
                firstState.value = true
                clearGpxCursor(secondState.value as MapLibreMap?)
            }
            14 -> {
                firstState.value = false
                secondState.value = null
            }
            15 -> {
                // Here the states hold the map and its Style rather than flags, neither state is
                // written, and nothing runs unless both are non-null.
                val map = firstState.value as MapLibreMap?
                val style = secondState.value as Style?
                if (map != null && style != null) {
                    try {
                        // The layer is removed before the source it draws from. If removing the
                        // layer throws, the source removal is skipped, and the exception is
                        // swallowed so it never reaches the caller.
                        style.removeLayer("activity-cursor-layer")
                        style.removeSource("activity-cursor-source")
                    } catch (e: Exception) {
                        // Erreurs de suppression ignorées
                    }
                }
            }
            16 -> {
                // Toggles the Boolean in the first state, so null or a non-Boolean throws. It then
                // writes the negated new value to every gesture flag: going from false to true
                // disables scroll, zoom, rotate and tilt, and the next call re-enables them.
                firstState.value = (!(firstState.value as Boolean))
                (secondState.value as MapLibreMap?)?.uiSettings?.apply {
                    isScrollGesturesEnabled = (!(firstState.value as Boolean))
                    isZoomGesturesEnabled = (!(firstState.value as Boolean))
                    isRotateGesturesEnabled = (!(firstState.value as Boolean))
                    isTiltGesturesEnabled = (!(firstState.value as Boolean))
                }
            }
            17 -> {
                firstState.value = false
                secondState.value = true
            }
            18 -> {
                firstState.value = false
                secondState.value = true
            }
            19 -> {
                firstState.value = false
                secondState.value = ""
            }
            else -> {
                // Reached for kind 20 and above or for any negative kind.
                firstState.value = false
                secondState.value = ""
            }
        }
    }
}
