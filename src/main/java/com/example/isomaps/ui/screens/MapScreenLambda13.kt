/*
 * A single callback class whose classId picks one of several updates to the one MutableState it
 * holds, with the argument cast to whatever that case expects. Most cases store the argument, or a
 * value derived from it, and return Unit. Cases 0 and 22 are DisposableEffect bodies and return
 * the result built by onDispose. Any classId not listed falls into the last branch, which removes
 * an Int from a Set. An argument of the wrong type fails at the cast.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize
import com.example.isomaps.model.RefugePointCommunity
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

internal class MapScreenLambda13(
    private val classId: Int,
    private val state: MutableState<Any?>
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {

        return when (classId) {

            /* ------------------- CAMERA-IDLE LISTENER ------------------- */
            0 -> {
                val scope = (arg as DisposableEffectScope)

                // With no map yet, an empty dispose handler is returned and nothing is registered
                // until a later run of the effect finds a map.
                val currentMap = this.state.value as MapLibreMap?
                    ?: return scope.onDispose { }

                val listener = com.example.isomaps.ui.screens.MapCameraIdleListener(
                    scope,
                    currentMap
                )

                currentMap.addOnCameraIdleListener(listener)

                // Removing the same listener instance on dispose pairs each registration with one
                // removal.
                scope.onDispose {
                    currentMap.removeOnCameraIdleListener(listener)
                }
            }

            /* ------------------- SIMPLE ONE-VALUE STATE SETTERS ------------------- */
            in 1..12, 19, 21 -> {
                this.state.value = arg as String
                Unit
            }

            /* ------------------- FOCUS STATE UPDATE ------------------- */
            13 -> {
                val focusState = (arg as FocusState)
                this.state.value = focusState.isFocused
                Unit
            }

            /* ------------------- WIDTH (min=1) ------------------- */
            14 -> {
                val width = (arg as IntSize).width
                val v = width.toFloat()

                // Clamps to at least 1, so a width of 0 stores 1f and 320 stores 320f; the state
                // holds a Float here.
                this.state.value = if (v >= 1f) v else 1f
                Unit
            }

            /* ------------------- ROTATION FLIP ------------------- */
            15 -> {
                val layerScope = (arg as GraphicsLayerScope)
                val current = (this.state.value)

                // True turns the layer 180 degrees and false leaves it at 0.
                layerScope.rotationZ = if (current as Boolean) 180f else 0f
                Unit
            }

            /* ------------------- SIMPLE INT SETTERS ------------------- */
            16, 17, 18 -> {
                this.state.value = (arg as Int)
                Unit
            }

            /* ------------------- COMMUNITY SETTER ------------------- */
            20 -> {
                this.state.value = (arg as RefugePointCommunity)
                Unit
            }

            /* ------------------- DISPOSE HOOK ------------------- */
            22 -> {
                val scope = (arg as DisposableEffectScope)
                // Clears the state only when the effect leaves the composition or restarts.
                scope.onDispose {
                    state.value = null
                }
            }

            /* ------------------- MISC SETTERS ------------------- */
            23 -> {
                this.state.value = (arg as LatLng)
                Unit
            }

            24 -> {
                this.state.value = (arg as Double)
                Unit
            }

            /* ------------------- NULLABLE STRING SETTER ------------------- */
            25 -> {
                this.state.value = (arg as String?)
                Unit
            }

            /* ------------------- MEASURED WIDTH ------------------- */
            26,
            27 -> {
                val coords = (arg as LayoutCoordinates)
                // Stores the width as an Int in pixels, with no lower bound, unlike case 14.
                this.state.value = (coords).size.width
                Unit
            }

            /* ------------------- SET TOGGLE ------------------- */
            28 -> {
                val id = (arg as Int).toInt()
                val current = (this.state.value as Set<Int>)

                // minus and plus return new sets, so the state receives a new value rather than a
                // mutated one. With {1, 3}, id 3 gives {1} and id 2 gives {1, 2, 3}.
                this.state.value = if (current.contains(id)) {
                    current.minus(id)
                } else {
                    current.plus(id)
                }
                Unit
            }

            /* ------------------- SET REMOVE ------------------- */
            else -> {
                val id = (arg as Int).toInt()
                val current = (this.state.value as Set<Int>)

                // Removing an id that is not in the set yields an equal set.
                this.state.value = current.minus(id)
                Unit
            }
        }
    }
}
