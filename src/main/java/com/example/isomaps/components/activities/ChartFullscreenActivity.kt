/*
 * Shows the activity chart in landscape over the whole screen. The opener stores the points in the
 * static pendingChartData and passes the theme, unit and pace flags as boolean intent extras;
 * onCreate takes the data once, clears the field, and hands everything to FullscreenChart. That
 * composable hosts a LineChart in an AndroidView, fills it through buildPortraitChartData, and
 * puts a close button on top that finishes the activity. openFullscreenChart only forwards its
 * arguments to ActivityDetailChartOpenFullscreenLambda.
 */
package com.example.isomaps.components.activities

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color as AndroidColor
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.isomaps.ui.theme.IsomapsTheme
import com.github.mikephil.charting.charts.LineChart

/**
 * The activity chart in landscape, full screen. The points come through [pendingChartData] (set
 * by [openFullscreenChart] just before the start, too large for an intent); the display settings
 * come as the extras "isDark", "usesImperial" and "usesPace". Without data it closes at once.
 */
class ChartFullscreenActivity : ComponentActivity() {

    /**
     * The data lives only in this process-wide field, not in the intent, so any later run of
     * onCreate for the same activity finds null and closes.
     */
    companion object {
        /** Data handed over by the opener; read once in onCreate and cleared. */
        @JvmStatic
        internal var pendingChartData: ChartFullscreenData? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The field is cleared before the checks, so rejected data is not kept either, and a
        // launch without new data always closes.
        val data = pendingChartData
        pendingChartData = null
        // A line needs at least two points; with fewer the activity finishes before asking for
        // landscape or setting any content.
        if (data == null || data.points.size < 2) {
            finish()
            return
        }
        // Sensor landscape allows both landscape directions, following how the device is turned.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // Missing extras fall back to false: light theme, metric units and speed rather than pace.
        val isDark = intent.getBooleanExtra("isDark", false)
        val usesImperial = intent.getBooleanExtra("usesImperial", false)
        val usesPace = intent.getBooleanExtra("usesPace", false)
        setContent {
            IsomapsTheme(isDark) {
                FullscreenChart(data, isDark, usesImperial, usesPace) { finish() }
            }
        }
    }
}

@Composable
private fun FullscreenChart(
    data: ChartFullscreenData,
    isDark: Boolean,
    usesImperial: Boolean,
    usesPace: Boolean,
    onClose: () -> Unit,
) {
    val background = if (isDark) Color(0xFF0E1A1E) else Color.White
    Box(Modifier.fillMaxSize().background(background)) {
        // factory runs once to create and style the chart; update runs after it and again whenever
        // the captured values change, rebuilding the data each time, and invalidate then makes the
        // chart redraw.
        AndroidView(
            modifier = Modifier.fillMaxSize().padding(12.dp),
            factory = { ctx ->
                LineChart(ctx).apply {
                    description.isEnabled = false
                    setTouchEnabled(true)
                    setPinchZoom(true)
                    // One text colour for the x axis, both y axes and the legend: white on the
                    // dark background, dark grey on white.
                    val textColor = if (isDark) AndroidColor.WHITE else AndroidColor.DKGRAY
                    xAxis.textColor = textColor
                    axisLeft.textColor = textColor
                    axisRight.textColor = textColor
                    legend.textColor = textColor
                }
            },
            update = { chart ->
                buildPortraitChartData(
                    chart, data.points,
                    showAltitude = true, showFC = data.hasHr, showSpeed = data.hasSpeed,
                    hasCardio = data.hasHr, hasSpeed = data.hasSpeed,
                    isPaceMode = usesPace, isImperial = usesImperial,
                    gradientSegments = null,
                    showCadence = data.hasCadence, hasCadence = data.hasCadence,
                    showPower = data.hasPower, hasPower = data.hasPower,
                )
                chart.invalidate()
            },
        )
        // Declared after the AndroidView in the Box, so the button is drawn over the chart at the
        // top-end corner.
        IconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd)) {
            Text("✕", color = if (isDark) Color.White else Color.Black)
        }
    }
}

/** Opens the activity chart full screen (body: [ActivityDetailChartOpenFullscreenLambda]). */
internal fun openFullscreenChart(
    context: Context,
    points: List<ChartPoint>,
    hasCardio: Boolean,
    hasSpeed: Boolean,
    hasCadence: Boolean,
    hasPower: Boolean,
    isDarkTheme: Boolean,
    isImperial: Boolean,
    isPaceMode: Boolean,
) {
    // All arguments go on unchanged and in the same order; the wrapper is built and invoked at
    // once.
    ActivityDetailChartOpenFullscreenLambda(
        context, points, hasCardio, hasSpeed, hasCadence, hasPower, isDarkTheme, isImperial, isPaceMode,
    ).invoke()
}
