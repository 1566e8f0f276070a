/*
 * Creates the MPAndroidChart line chart for a Context, styles its axes, connects tap and drag
 * selection to shared Compose state, and loads the series data. The chart is published through
 * lineChartRef first. The selection listener then writes the picked distance into selectedDistKm
 * and calls onDrag. Last, buildPortraitChartData fills the chart from the chip states as they
 * stand when invoke runs.
 */
package com.example.isomaps.components.activities

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.example.isomaps.model.GradientSegment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/**
 * Builds and configures the LineChart for the given context, registers the
 * value-selection listener, then fills it via buildPortraitChartData.
 */
internal class ActivityDetailChartLineChartLambda(
    private val lineChartRef: MutableState<LineChart?>,
    private val points: List<ChartPoint>,
    private val showAltitude: Boolean,
    private val showCardio: Boolean,
    private val showPace: Boolean,
    private val showSlope: Boolean,
    private val usesImperial: Boolean,
    private val axisLabelColor: Color,
    private val altDistPoints: List<GradientSegment>,
    private val selectedDistKm: MutableState<Any?>,
    private val onDrag: Function0<Unit>,
    private val showAltitudeState: MutableState<Boolean>,
    private val showCardioState: MutableState<Boolean>,
    private val showPaceState: MutableState<Boolean>,
    private val showSlopeState: MutableState<Boolean>
) : Function1<Context, LineChart> {
    override operator fun invoke(context: Context): LineChart {
        val chart = LineChart(context).apply {
            // Stored first, inside apply, so code holding lineChartRef can reach this chart; each
            // later invoke replaces the stored chart with the new one.
            lineChartRef.value = this
            description.isEnabled = false
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
            setDrawGridBackground(false)
            legend.isEnabled = false

            setTouchEnabled(true)
            isDragEnabled = true
            setScaleEnabled(false)
            setPinchZoom(true)
            isDoubleTapToZoomEnabled = false
            // With per-drag highlighting on and deceleration off, a drag moves the highlight entry
            // by entry and fires onValueSelected at each step, so onDrag can run many times in one
            // gesture, and movement stops when the finger lifts.
            isHighlightPerDragEnabled = true
            isDragDecelerationEnabled = false

            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                textColor = axisLabelColor.toArgb()
                textSize = 9f
                valueFormatter = ActivityDetailChartAxisFormatter(usesImperial)
            }

            axisLeft.apply {
                // The left and right axis labels take the altitude and cardio colours that the
                // toggle chips also use.
                textColor = COLOR_ALTITUDE.toArgb()
                textSize = 9f
                setDrawGridLines(false)
            }
            axisRight.apply {
                textColor = COLOR_CARDIO.toArgb()
                textSize = 9f
                setDrawGridLines(false)
            }

            // Example: touching the entry at x = 3.5f stores 3.5 as a Double, but selectedDistKm
            // is typed Any?, so readers get the value back as Any?.
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // Entry x is distanceKm; a null entry clears the selection with -1.0.
                    selectedDistKm.value = e?.x?.toDouble() ?: -1.0
                    onDrag()
                }
                override fun onNothingSelected() {
                    // Clearing the selection does not call onDrag, unlike selecting a value.
                    selectedDistKm.value = -1.0
                }
            })
        }

        // The chip states are read only once here, so flipping them later does not reach this
        // chart through this call.
        val showAlt = showAltitudeState.value
        val showCar = showCardioState.value
        val showSpd = showPaceState.value
        axisLabelColor.toArgb()
        // Slope segments are passed only while the slope chip state is on, and null otherwise; the
        // constructor's show flags come after the three state values.
        buildPortraitChartData(
            chart,
            points,
            showAlt,
            showCar,
            showSpd,
            showAltitude,
            showCardio,
            showPace,
            showSlope,
            if (showSlopeState.value) altDistPoints else null,
            false,
            false,
            false,
            false
        )

        return chart
    }
}
