/*
 * Wraps one call to ActivityDetailChart as a composable function object, keeping every argument as
 * a field so that Compose can draw the same chart again with the same inputs each time it invokes
 * this object.
 */
package com.example.isomaps.components.activities

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.model.GradientSegment
import com.example.isomaps.model.WeatherPoint

/**
 * Recomposition callback that calls the [ActivityDetailChart] composable again.
 */
internal class ActivityDetailChartContentLambda(
    private val points: List<ChartPoint>,
    private val usesImperial: Boolean,
    private val title: String,
    private val darkModeOverride: Boolean?,
    private val usesPace: Boolean,
    private val speedPoints: List<GradientSegment>?,
    private val altDistPoints: List<WeatherPoint>?,
    private val chartVisibleStart: Double?,
    private val modifier: Modifier,
    private val onPointSelected: Function2<Double?, Double?, Unit>,
    private val onDrag: Function0<Unit>,
    changed: Int
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke(): Unit {
        // The arguments go through in constructor order and invoke adds nothing of its own, so the
        // chart sees exactly the values captured when this object was built.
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
        )
    }
}
