package com.example.isomaps.components.activities

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Recomposition callback that calls the [ActivityDetailChart] composable again.
 */
internal class ActivityDetailChartContentLambda(
    private val points: List<TrackPoint>,
    private val usesImperial: Boolean,
    private val title: String,
    private val darkModeOverride: Boolean?,
    private val usesPace: Boolean,
    private val speedPoints: List<TrackPoint>,
    private val altDistPoints: List<TrackPoint>,
    private val chartVisibleStart: Double?,
    private val modifier: Modifier,
    private val onPointSelected: Function2<Double, Double, Unit>,
    private val onDrag: Function0<Unit>,
    changed: Int
) : Function2<Composer?, Int, Unit> {
    override operator fun invoke(composer: Composer?, force: Int): Unit {
        // The constructor's changed value is not kept, and the force argument is ignored. Every
        // restart passes the fixed value 905969665 through updateChangedFlags. The arguments are
        // positional, so their order must match ActivityDetailChart's parameters.
        ActivityDetailChart(
            points,
            usesImperial,
            title,
            darkModeOverride,
            usesPace,
            speedPoints,
            altDistPoints,
            chartVisibleStart,
            modifier,
            onPointSelected,
            onDrag,
            composer = composer,
            `$changed` = updateChangedFlags(905969665)
        )
    }
}
