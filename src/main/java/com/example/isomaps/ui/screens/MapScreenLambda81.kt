/*
 * Turns a state value into either a graphics-layer change or a horizontal pixel offset, picking
 * the behaviour by classId. state.value is read inside invoke, so each call sees the current value
 * and not the one held at construction. The input must match the branch: GraphicsLayerScope for
 * ids 0 and 2 to 5, and Density for 1 and any other id. A wrong input type, or a value that is not
 * a Number, throws ClassCastException.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/** Graphics-layer and offset lambdas of the map screen, selected by [classId]. */
class MapScreenLambda81(
    private val state: State<*>,
    private val classId: Int,
) : (Any?) -> Any {
    override fun invoke(input: Any?): Any {
        return when (classId) {
            0 -> {
                val scope = input as GraphicsLayerScope
                // The value is a fraction of the layer height. A height of 800 px with a value of
                // 0.25 moves the layer down 200 px.
                scope.translationY = scope.size.height * (state.value as Number).toFloat()
                Unit
            }
            1 -> {
                input as Density
                // x is rounded to the nearest pixel and y stays 0, so 12.6 gives IntOffset(13, 0).
                // The Density itself is not used.
                IntOffset((state.value as Number).toFloat().roundToInt(), 0)
            }
            2 -> {
                val scope = input as GraphicsLayerScope
                scope.scaleX = 1.05f
                scope.scaleY = 1.05f
                scope.shadowElevation = 24f
                // The scale, the 24 px shadow and the 16 dp rounded shape are fixed. Only alpha
                // follows the state.
                scope.shape = RoundedCornerShape(16.dp)
                scope.alpha = (state.value as Number).toFloat()
                Unit
            }
            3 -> {
                val scope = input as GraphicsLayerScope
                scope.alpha = (state.value as Number).toFloat()
                Unit
            }
            4 -> {
                val scope = input as GraphicsLayerScope
                scope.alpha = (state.value as Number).toFloat()
                Unit
            }
            5 -> {
                val scope = input as GraphicsLayerScope
                // The value is taken as degrees around the z axis.
                scope.rotationZ = (state.value as Number).toFloat()
                Unit
            }
            else -> {
                // Any classId outside 0 to 5 gets the same offset as 1.
                input as Density
                IntOffset((state.value as Number).toFloat().roundToInt(), 0)
            }
        }
    }
}
