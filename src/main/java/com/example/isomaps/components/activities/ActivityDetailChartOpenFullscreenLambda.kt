/*
 * Opens the fullscreen chart screen. The points and series flags travel through the shared
 * ChartFullscreenActivity.pendingChartData slot, while dark mode, units and pace go as intent
 * extras.
 */
package com.example.isomaps.components.activities

import android.content.Context
import android.content.Intent

/**
 * Hands the chart data to the fullscreen chart activity and opens it, passing the
 * display settings as intent extras.
 */
internal class ActivityDetailChartOpenFullscreenLambda(
    private val context: Context,
    private val points: List<ChartPoint>,
    private val showAltitude: Boolean,
    private val showCardio: Boolean,
    private val showPace: Boolean,
    private val showSlope: Boolean,
    private val defaultDark: Boolean,
    private val usesImperial: Boolean,
    private val usesPace: Boolean
) : Function0<Unit> {
    override operator fun invoke(): Unit {
        // This is set before startActivity so the slot already holds the data when the new screen
        // starts; a second call overwrites it.
        ChartFullscreenActivity.pendingChartData = ChartFullscreenData(
            points,
            showAltitude,
            showCardio,
            showPace,
            showSlope
        )
        context.startActivity(
            Intent(context, ChartFullscreenActivity::class.java).apply {
                // defaultDark is sent under the key isDark.
                putExtra("isDark", defaultDark)
                putExtra("usesImperial", usesImperial)
                putExtra("usesPace", usesPace)
            }
        )
    }
}
