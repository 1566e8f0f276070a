/*
 * Draw callback that takes a DrawScope and plots one of three charts, chosen by classId: form
 * points (fitness and fatigue), efficiency points, or a pressure series held in a MutableState.
 * The list constructor takes classId from its caller (0 form, 1 efficiency), and the MutableState
 * constructor always sets 2, which runs the else branch. primary and secondary are colors packed
 * as Long and turned into Color through their unsigned bits; what each colors depends on the
 * chart. Every branch returns Unit.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.isomaps.manager.PressureRecord
import com.example.isomaps.network.EfficiencyPointDto
import com.example.isomaps.network.FormPointDto

class BodyLoadLambda19 : Function1<Any?, Any?> {

    private val classId: Int
    /**
     * Holds either a List or a MutableState; each branch casts it to the type it expects, so
     * classId and source must agree or invoke throws ClassCastException.
     */
    private val source: Any
    private val primary: Long
    private val secondary: Long

    constructor(list: List<*>, primary: Long, secondary: Long, classId: Int) {
        this.classId = classId
        this.source = list
        this.primary = primary
        this.secondary = secondary
    }

    constructor(primary: Long, secondary: Long, state: MutableState<*>) {
        this.classId = 2
        this.source = state
        this.primary = primary
        this.secondary = secondary
    }

    override operator fun invoke(p1: Any?): Any? {
        val scope: DrawScope
        when (this.classId) {
            0 -> {
                val pts: List<FormPointDto> = this.source as List<FormPointDto>
                scope = p1 as DrawScope
                // With fewer than two points there is no x step, because the width is divided by
                // pts.size - 1, so nothing is drawn.
                if (pts.size < 2) {
                    return Unit
                }
                // The vertical scale is the largest fitness or fatigue value, floored at 1.0; for
                // example, a peak of 0.4 is scaled as if it were 1.0.
                var max = pts.maxOf { maxOf(it.fitness, it.fatigue) }
                if (max < (1.0)) {
                    max = 1.0
                }
                // Points are spread evenly across the full width: 5 points on a 400px canvas give
                // stepX 100, and the last point lands at x 400.
                val stepX = scope.size.width / (pts.size - 1)
                val fit = Path()
                fit.moveTo(0.0f, formChartY(scope, max, pts.first().fitness))
                pts.forEachIndexed { i, element ->
                    fit.lineTo((i) * (stepX), formChartY(scope, max, element.fitness))
                }
                // Drops to the bottom edge at the last x and returns to x 0, so close() makes a
                // filled area under the fitness curve.
                fit.lineTo((pts.size - 1) * (stepX), scope.size.height)
                fit.lineTo(0.0f, scope.size.height)
                fit.close()
                // The fill uses primary at 15% alpha and is drawn before the lines, so the strokes
                // sit on top of it.
                scope.drawPath(fit, Color(primary.toULong()).copy(alpha = (0.15f)))
                // Each pair links a color to a property getter, so one loop strokes fitness in
                // primary and fatigue in secondary.
                val lines = listOf(
                    Color(primary.toULong()) to FormPointDto::fitness,
                    Color(secondary.toULong()) to FormPointDto::fatigue
                )
                for ((col, selector) in lines) {
                    val path = Path()
                    pts.forEachIndexed { ptIndex, element ->
                        val it = selector(element).toDouble()
                        val point = Offset((ptIndex) * (stepX), formChartY(scope, max, it))
                        if (ptIndex == 0) {
                            path.moveTo(point.x, point.y)
                        } else {
                            path.lineTo(point.x, point.y)
                        }
                    }
                    // Stroke width is 2dp, converted to pixels with the scope's density.
                    scope.drawPath(
                        path, col, style = Stroke(width = scope.run { 2.dp.toPx() })
                    )
                }
                return Unit
            }
            1 -> {
                val pts: List<EfficiencyPointDto> = this.source as List<EfficiencyPointDto>
                scope = p1 as DrawScope
                if (pts.size < 2) {
                    return Unit
                }
                // The y scale runs from the series minimum at the bottom to the maximum at the
                // top.
                val v = pts.map(EfficiencyPointDto::value)
                val minVal = v.min()
                // span is floored at 1e-4 so an all-equal series divides safely; every point then
                // has value - min of 0 and sits at the bottom edge.
                val span = (v.max() - (minVal)).coerceAtLeast(1.0E-4)
                val stepX = scope.size.width / (pts.size - 1)
                val line = Path()
                var ptIndex = 0
                for (element in pts) {
                    val it = element
                    val f = stepX * (ptIndex)
                    // With min 10, max 20 and height 100, a value of 15 gives y = 100 * (1 - 0.5)
                    // = 50.
                    val yy = (scope.size.height * ((1.0 - ((it.value - (minVal)) / (span)))))
                    val point = Offset(f, yy.toFloat())
                    if (ptIndex == 0) {
                        line.moveTo(point.x, point.y)
                    } else {
                        line.lineTo(point.x, point.y)
                    }
                    ptIndex += 1
                }
                val lineColor = Color(primary.toULong())
                scope.drawPath(
                    line, lineColor, style = Stroke(width = scope.run { 2.dp.toPx() })
                )
                // The last point is recomputed for the end marker; its x is the full width, which
                // matches stepX * (size - 1).
                val last = pts.last()
                val ly = (scope.size.height * ((1.0 - ((last.value - (minVal)) / (span)))))
                // A 5dp secondary circle under a 4dp circle in the line color leaves a 1dp ring
                // around the end point.
                scope.drawCircle(
                    Color(secondary.toULong()), radius = scope.run { 5.dp.toPx() }, center = Offset(
                        scope.size.width, ly.toFloat()
                    )
                )
                scope.drawCircle(
                    lineColor, radius = scope.run { 4.dp.toPx() }, center = Offset(
                        scope.size.width, ly.toFloat()
                    )
                )
                return Unit
            }
            else -> {
                // The list must be non-empty, since minOf, maxOf and first() throw
                // NoSuchElementException on an empty list.
                val series: MutableState<List<PressureRecord>> = this.source as MutableState<List<PressureRecord>>
                scope = p1 as DrawScope
                val w = scope.size.width
                val h = scope.size.height
                // The window is three hours in minutes: now maps to the right edge and 180 minutes
                // ago maps to x 0.
                val windowMinutes = 3.0f * (60.0f)
                // The clock is read on each draw, so x positions move as time passes whenever this
                // callback runs again.
                val nowMs = System.currentTimeMillis()
                val minHpa = series.value.minOf(PressureRecord::hPa).toFloat()
                val maxHpa = series.value.maxOf(PressureRecord::hPa)
                // The range is floored at 1 hPa so a near-flat series is not stretched; readings
                // from 1012.3 to 1012.8 are plotted over a 1 hPa span.
                var range = maxHpa.toFloat() - (minHpa)
                if (range < 1.0f) {
                    range = 1.0f
                }
                val gridColor = primary
                // Three horizontal grid lines at 1/4, 1/2 and 3/4 of the height, 0.5dp thick,
                // drawn in primary.
                for (element in 1 until 4) {
                    val y = (element) * h / 4.0f
                    scope.drawLine(
                        Color(gridColor.toULong()), Offset(0.0f, y), Offset(w, y), scope.run { 0.5f.dp.toPx() }
                    )
                }
                val fill = Path()
                val line = Path()
                var index = 0
                // px and py keep the last record's position after the loop; they close the fill
                // and place the end dot.
                var px = 0.0f
                var py = 0.0f
                for (element in series.value) {
                    val rec = element
                    // Age in minutes sets x: a record 90 minutes old on a 360px width lands at 360
                    // * (1 - 90/180) = 180. Records older than 180 minutes get a negative x and
                    // fall left of the canvas.
                    val ageMin = (nowMs - rec.timestamp) / (60_000.0f)
                    px = w * (1.0f - (ageMin / (windowMinutes)))
                    py = h * (1.0f - ((rec.hPa.toFloat() - (minHpa)) / (range)))
                    if (index == 0) {
                        line.moveTo(px, py)
                        fill.moveTo(px, py)
                    } else {
                        line.lineTo(px, py)
                        fill.lineTo(px, py)
                    }
                    index += 1
                }
                // The fill drops to the bottom at the last x, runs back along the bottom to the
                // first record's x, and closes up to its start point.
                fill.lineTo(px, h)
                fill.lineTo(w * (1.0f - (((nowMs - series.value.first().timestamp) / (60_000.0f)) / (windowMinutes))), h)
                fill.close()
                val lineColor = Color(secondary.toULong())
                // The fill uses secondary at 10% alpha and is drawn before the line, so the stroke
                // stays on top.
                scope.drawPath(fill, lineColor.copy(alpha = (0.1f)))
                scope.drawPath(
                    line, lineColor, style = Stroke(
                        width = scope.run { 2.dp.toPx() }, cap = StrokeCap.Round, join = StrokeJoin.Round
                    )
                )
                // The end dot marks the last record in list order.
                scope.drawCircle(lineColor, radius = scope.run { 3.dp.toPx() }, center = Offset(px, py))
                return Unit
            }
        }
    }

}
