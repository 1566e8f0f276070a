/*
 * Handles each vertical drag step for two gestures: reordering a layer row by whole row heights,
 * and moving a DistanceRangeSlider handle from the pointer's y position. The secondary
 * constructors fix classId and place their arguments into shared slots, which invoke casts back by
 * classId.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import com.example.isomaps.ui.components.appliquer
import com.example.isomaps.ui.components.valeurDepuisY
import kotlin.math.roundToInt

/**
 * Callback de glissement vertical partagé :
 * - classId 0 : réordonnancement d'une ligne de la liste des couches ;
 * - classId 1 : déplacement d'une poignée de DistanceRangeSlider.
 */
@Suppress("UNCHECKED_CAST")
internal class OverlayReorderDragCallback private constructor(
    private val classId: Int,
    private val size: Float,
    private val callback: Function<Unit>,
    private val state: MutableState<*>,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
) : (PointerInputChange, Float) -> Unit {

    /**
     * Used by overlayReorderGesture. size is the row height in pixels, and draggedKey becomes
     * secondState.
     */
    constructor(
        rowHeightPx: Float,
        onMove: (Int, Int) -> Unit,
        dragOffsetY: MutableState<Float>,
        currentItems: MutableState<List<Triple<String, *, *>>>,
        draggedKey: MutableState<String?>,
    ) : this(0, rowHeightPx, onMove, dragOffsetY, currentItems, draggedKey)

    constructor(
        height: Float,
        isMin: MutableState<Boolean>,
        minValue: MutableState<Double>,
        maxValue: MutableState<Double>,
        onChange: (ClosedFloatingPointRange<Double>) -> Unit,
    ) : this(1, height, onChange, isMin, minValue, maxValue)

    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        when (classId) {
            0 -> {
                val onMove = callback as (Int, Int) -> Unit
                val dragOffsetY = state as MutableState<Float>
                val currentItems = firstState as MutableState<List<Triple<String, *, *>>>
                change.consume()
                dragOffsetY.value = dragAmount + dragOffsetY.value
                // Gives -1 when no row has the dragged key; the offset still grows, but nothing
                // moves.
                val currIdx = currentItems.value.indexOfFirst { it.first == secondState.value }
                if (currIdx >= 0) {
                    // Décalage en nombre de lignes, arrondi, borné à la liste
                    val targetIdx = ((dragOffsetY.value / size).roundToInt() + currIdx)
                        .coerceIn(0, currentItems.value.lastIndex)
                    if (targetIdx != currIdx) {
                        onMove(currIdx, targetIdx)
                        // Subtracting the rows moved keeps the remainder, e.g. 80 − 2 × 50 = −20.
                        // This keeps the row under the pointer instead of moving it again on the
                        // next step.
                        dragOffsetY.value = dragOffsetY.value - (targetIdx - currIdx) * size
                    }
                }
            }
            else -> {
                change.consume()
                // Uses the pointer's position rather than dragAmount, so the value follows the
                // finger directly.
                val value = valeurDepuisY(size, change.position.y)
                val isMin = state.value as Boolean
                appliquer(
                    callback as (ClosedFloatingPointRange<Double>) -> Unit,
                    firstState as MutableState<Double>,
                    secondState as MutableState<Double>,
                    value,
                    isMin,
                    false
                )
            }
        }
    }
}
