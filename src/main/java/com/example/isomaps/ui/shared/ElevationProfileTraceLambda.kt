package com.example.isomaps.ui.shared

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.example.isomaps.model.ElevationPointK

class ElevationProfileTraceLambda(
    private val points: List<ElevationPointK>,
    private val isImperial: Boolean,
    private val modifier: Modifier,
    private val height: Dp,
    private val selected: Double?,
    private val onSelect: (Double?) -> Unit
) : (Composer, Int) -> Unit {
    /**
     * Ignores the incoming p2 and always passes the fixed changed-flags value through
     * updateChangedFlags, along with the captured arguments.
     */
    override fun invoke(p1: Composer, p2: Int) {
        TraceElevationProfileInteractive(
            points,
            isImperial,
            modifier,
            height,
            selected,
            onSelect,
            p1,
            updateChangedFlags(221569)
        )
    }
}
