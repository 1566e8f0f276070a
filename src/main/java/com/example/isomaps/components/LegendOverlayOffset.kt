package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Offset of the legend: its default position, or that position moved by the dragged offset
 * once the legend is placed by hand.
 */
class LegendOverlayOffset(val baseX: Int, val baseY: Int, val isManual: MutableState<Boolean>, val dragOffset: MutableState<Offset>) : Function1<Density, IntOffset> {
    /**
     * The base position is used until the legend is manual; after that the drag offset is added
     * and rounded. For example, base (5, 747) plus drag (10.4, -20.6) gives (15, 726).
     */
    override fun invoke(density: Density): IntOffset {
        return if (!isManual.value) IntOffset(baseX, baseY) else {
            val draggedX = (dragOffset.value.x + baseX).roundToInt()
            IntOffset(draggedX, (dragOffset.value.y + baseY).roundToInt())
        }
    }
}
