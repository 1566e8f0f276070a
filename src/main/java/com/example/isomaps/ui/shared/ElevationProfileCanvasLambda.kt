package com.example.isomaps.ui.shared

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.example.isomaps.components.settings.SegmentedControls
import com.example.isomaps.model.ElevationPointK

/**
 * Recomposition callback shared by the elevation canvas (class ids 0 and 1)
 * and the segmented control (any other class id).
 */
@Suppress("UNCHECKED_CAST")
class ElevationProfileCanvasLambda(
    private val points: List<Any?>,
    private val selected: Any?,
    private val onSelect: (Any?) -> Unit,
    private val isImperial: Boolean,
    private val modifier: Modifier,
    private val height: Dp,
    private val changedBits: Int
) : @Composable () -> Unit {
    /**
     * Defaults to 2, so the primary constructor always yields SegmentedControls. Only the
     * secondary constructor sets another id.
     */
    private var classId = 2

    constructor(
        points: List<ElevationPointK>,
        isImperial: Boolean,
        modifier: Modifier,
        height: Dp,
        selected: Double?,
        onSelect: (Double?) -> Unit,
        changedBits: Int,
        classId: Int
    ) : this(points, selected, onSelect as (Any?) -> Unit, isImperial, modifier, height, changedBits) {
        this.classId = classId
    }

    /**
     * Setting bit 0 of the changed flags forces the callee to recompose; p2 is not used.
     */
    @Composable
    override fun invoke() {
        when (classId) {
            // Ids 0 and 1 draw the same canvas. The casts assume the secondary constructor
            // supplied elevation points and a Double? callback, which gets the touched point's
            // distance.
            0, 1 -> ElevationProfileCanvas(
                points as List<ElevationPointK>,
                isImperial,
                modifier,
                height,
                selected as Double?
            ) { point -> (onSelect as (Double?) -> Unit)(point?.distance) }
            else -> SegmentedControls(
                points as List<Pair<String, Any?>>,
                selected,
                onSelect,
                isImperial,
                modifier,
                height
            )
        }
    }
}
