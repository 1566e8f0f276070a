package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import com.example.isomaps.ui.components.appliquer
import com.example.isomaps.ui.components.valeurDepuisY

/**
 * Vertical drag step of the distance range slider: the thumb picked at drag start
 * ([poigneeHaute] true = the upper bound) follows the finger, unrounded; snapping to 10 km
 * happens when the drag ends.
 */
internal class OverlayReorderLambda3(
    private val hauteurPx: Float,
    private val poigneeHaute: MutableState<*>,
    private val basse: MutableState<*>,
    private val haute: MutableState<*>,
    // The slider's bounds are Doubles (0–80 km), whatever element type the caller declares.
    private val onRangeChange: Function1<*, Unit>,
) : (PointerInputChange, Float) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        change.consume()
        appliquer(onRangeChange as (ClosedFloatingPointRange<Double>) -> Unit, basse as MutableState<Double>, haute as MutableState<Double>,
            valeurDepuisY(hauteurPx, change.position.y), poigneeHaute.value as Boolean, false)
    }
}
