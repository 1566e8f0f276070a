/*
 * Draws an elevation profile into a Compose DrawScope. It insets a chart area, picks a vertical
 * range, draws elevation grid lines with labels and distance labels below, then the slope-tinted
 * fill, the elevation line and, for a selected point, a guide line, a dot and a three-line
 * tooltip. The local yAt and xAt map elevation and distance to pixels and are used by every later
 * step. points must be non-empty, because minOf, maxOf and points[0] throw on an empty list, and
 * totalDistance must be non-zero for xAt.
 */
package com.example.isomaps.ui.shared

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.ElevationPointK
import java.util.Locale
import kotlin.math.roundToInt

class ElevationProfileDrawLambda(
    private val points: List<ElevationPointK>,
    private val useMiles: Boolean,
    private val lineColor: Color,
    private val fillColor: Color,
    private val totalDistance: Double,
    private val useLightLine: Boolean,
    private val selected: ElevationPointK?
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Returns early on a zero-size canvas, before any range or padding arithmetic.
        if (scope.size.width <= 0f || scope.size.height <= 0f) return

        val leftPad = with(scope) { 40.dp.toPx() }
        val bottomPad = with(scope) { 20.dp.toPx() }
        val topPad = with(scope) { 10.dp.toPx() }
        val rightPad = with(scope) { 8.dp.toPx() }
        val chartWidth = scope.size.width - leftPad - rightPad
        val chartHeight = scope.size.height - topPad - bottomPad

        val minElevation = points.minOf { it.elevation }
        val maxElevation = points.maxOf { it.elevation }
        // At least 1, so a profile with a single elevation still has a non-zero span.
        val rawSpan = (maxElevation - minElevation).coerceAtLeast(1.0)
        // Smallest vertical range shown. It is 650 with useMiles, where the tooltip labels
        // elevation in feet, and 200 otherwise, where it uses metres.
        val minRangeSpan = if (useMiles) 650.0 else 200.0

        val yMin: Double
        val yMax: Double

        // Flat profiles are shown over a minimum range centred on the data
        if (rawSpan < minRangeSpan) {
            val center = (minElevation + maxElevation) / 2.0
            val gridSteps = listOf(25.0, 50.0, 100.0, 200.0, 500.0, 1000.0)
            // The first step giving at most 8 intervals. For 200: 200/25 = 8, so the step is 25.
            // For 650: 26, then 13, then 6.5, so the step is 100.
            val step = gridSteps.firstOrNull { minRangeSpan / it <= 8.0 } ?: 1000.0
            val half = minRangeSpan / 2.0
            // Snaps outward to step multiples, so the range can exceed minRangeSpan. Example:
            // center 1234, half 100, step 25 gives floor(45.36)*25 = 1125 and ceil(53.36)*25 =
            // 1350.
            yMin = kotlin.math.floor((center - half) / step) * step
            yMax = kotlin.math.ceil((center + half) / step) * step
        } else {
            // Otherwise adds 5% headroom on each side. A span of 400 puts yMin 20 below the lowest
            // point and yMax 20 above the highest.
            val pad = rawSpan * 0.05
            yMin = minElevation - pad
            yMax = maxElevation + pad
        }

        // Flips the axis: yMin lands on the chart bottom (topPad + chartHeight) and yMax on
        // topPad. Both branches leave yMax above yMin, so the division is safe.
        fun yAt(elevation: Double): Float {
            val fraction = (elevation - yMin) / (yMax - yMin)
            return (topPad + chartHeight - (fraction * chartHeight)).toFloat()
        }

        // Linear from leftPad at distance 0 to leftPad + chartWidth at totalDistance.
        fun xAt(distance: Double): Float {
            return (leftPad + (distance / totalDistance * chartWidth)).toFloat()
        }

        val lineColorArgb = lineColor.toArgb()
        val fillColorArgb = fillColor.toArgb()

        val gridPaint = android.graphics.Paint().apply {
            style = android.graphics.Paint.Style.STROKE
            strokeWidth = 1f
            color = lineColorArgb
            isAntiAlias = true
        }

        val labelPaint = android.graphics.Paint().apply {
            color = fillColorArgb
            textSize = with(scope) { 9.sp.toPx() }
            isAntiAlias = true
        }

        val yAxisGridSteps = listOf(25.0, 50.0, 100.0, 200.0, 500.0, 1000.0)
        // Same rule as above, applied to the final range. For 1125..1350 the span is 225: 225/25 =
        // 9 is too many, so the step is 50. Lines start at the first multiple at or above yMin and
        // stop before yMax.
        val yStep = yAxisGridSteps.firstOrNull { (yMax - yMin) / it <= 8.0 } ?: 1000.0
        var gridElev = kotlin.math.ceil(yMin / yStep) * yStep
        while (gridElev < yMax) {
            val y = yAt(gridElev)
            // Skips any grid row that falls outside the chart area. Labels are drawn at x = 2dp,
            // inside the left padding.
            if (y in topPad..(topPad + chartHeight)) {
                scope.drawContext.canvas.nativeCanvas.drawLine(
                    leftPad, y, leftPad + chartWidth, y, gridPaint
                )
                scope.drawContext.canvas.nativeCanvas.drawText(
                    gridElev.roundToInt().toString(),
                    with(scope) { 2.dp.toPx() },
                    y + with(scope) { 4.dp.toPx() },
                    labelPaint
                )
            }
            gridElev += yStep
        }

        val xGridSteps = listOf(0.5, 1.0, 2.0, 5.0, 10.0, 20.0, 50.0)
        // First step giving at most 10 intervals. For 7.3: 7.3/0.5 = 14.6 is too many, and 7.3/1 =
        // 7.3 fits, so the step is 1. Labels start at one step, not at 0, and stop before
        // totalDistance.
        val xStep = xGridSteps.firstOrNull { totalDistance / it <= 10.0 } ?: 50.0
        val xLabelPaint = android.graphics.Paint().apply {
            color = fillColorArgb
            textSize = with(scope) { 9.sp.toPx() }
            isAntiAlias = true
            textAlign = android.graphics.Paint.Align.CENTER
        }
        var gridDist = xStep
        while (gridDist < totalDistance) {
            val x = xAt(gridDist)
            // The 0.5 step gets one decimal, formatted in the default locale. Larger steps are
            // rounded to whole numbers.
            val label = if (xStep < 1.0) "%.1f".format(Locale.getDefault(), gridDist) else "${gridDist.roundToInt()}"
            scope.drawContext.canvas.nativeCanvas.drawText(
                label, x, topPad + chartHeight + with(scope) { 14.dp.toPx() }, xLabelPaint
            )
            gridDist += xStep
        }

        val tintWhite = 0xFFFFFFFF.toInt()
        val tintBlack = 0xFF000000.toInt()
        val tintColor = if (useLightLine) Color(tintWhite) else Color(tintBlack)

        // Each segment gets its own quad from the line down to the chart bottom. It is filled with
        // the end point's slope colour at 35% alpha, so the fill colour can change from segment to
        // segment.
        for (i in 1 until points.size) {
            val prev = points[i - 1]
            val curr = points[i]

            val x0 = xAt(prev.distance)
            val x1 = xAt(curr.distance)
            val y0 = yAt(prev.elevation)
            val y1 = yAt(curr.elevation)
            val bottomY = topPad + chartHeight

            val segmentPath = Path().apply {
                moveTo(x0, y0)
                lineTo(x1, y1)
                lineTo(x1, bottomY)
                lineTo(x0, bottomY)
                close()
            }
            scope.drawPath(segmentPath, color = curr.slopeColor.copy(alpha = 0.35f))
        }

        // One polyline through all points, stroked over the fills in white or black depending on
        // useLightLine.
        val elevationPath = Path().apply {
            moveTo(xAt(points[0].distance), yAt(points[0].elevation))
            for (i in 1 until points.size) {
                lineTo(xAt(points[i].distance), yAt(points[i].elevation))
            }
        }

        scope.drawPath(
            elevationPath,
            color = tintColor,
            style = Stroke(width = with(scope) { 1.5.dp.toPx() })
        )

        // For a selected point: a 1px vertical guide over the full chart height, then a 7px
        // slope-coloured disc with a 3px white centre.
        selected?.let { point ->
            val x = xAt(point.distance)
            val y = yAt(point.elevation)
            scope.drawLine(
                color = Color(lineColorArgb),
                start = Offset(x, topPad),
                end = Offset(x, topPad + chartHeight),
                strokeWidth = 1f
            )
            scope.drawCircle(point.slopeColor, radius = 7f, center = Offset(x, y))
            scope.drawCircle(Color.White, radius = 3f, center = Offset(x, y))

            // Tooltip with distance, elevation and slope next to the dot
            val distLabel = if (useMiles) "%.2f mi".format(Locale.getDefault(), point.distance) else "%.2f km".format(Locale.getDefault(), point.distance)
            val elevLabel = if (useMiles) "%.0f ft".format(Locale.getDefault(), point.elevation) else "%.0f m".format(Locale.getDefault(), point.elevation)
            val slopeLabel = "${point.slopePercent.roundToInt()}%"

            val tooltipTextSize = with(scope) { 10.sp.toPx() }
            val tooltipPadX = with(scope) { 6.dp.toPx() }
            val tooltipPadY = with(scope) { 8.dp.toPx() }
            val tooltipRadius = tooltipPadY

            val distPaint = android.graphics.Paint().apply {
                color = 0xFF000000.toInt()
                textSize = tooltipTextSize
                isAntiAlias = true
                typeface = android.graphics.Typeface.DEFAULT_BOLD
            }
            val elevPaint = android.graphics.Paint().apply {
                color = 0xFF000000.toInt()
                textSize = tooltipTextSize
                isAntiAlias = true
            }
            val slopePaint = android.graphics.Paint().apply {
                color = point.slopeColor.toArgb()
                textSize = tooltipTextSize
                isAntiAlias = true
                typeface = android.graphics.Typeface.DEFAULT_BOLD
            }

            val fontMetrics = elevPaint.fontMetrics
            val lineHeight = fontMetrics.descent - fontMetrics.ascent
            val textBlockWidth = maxOf(
                distPaint.measureText(distLabel),
                elevPaint.measureText(elevLabel),
                slopePaint.measureText(slopeLabel)
            )
            val bgWidth = textBlockWidth + tooltipPadX * 2
            // Height is tooltipPadX above and below plus three line heights. tooltipPadY only
            // serves as the corner radius.
            val bgHeight = tooltipPadX * 2 + lineHeight * 3

            // Centred on the dot, then clamped to the chart's left and right edges. A tooltip
            // wider than the chart ends up aligned by the right clamp, since it runs last.
            var bgLeft = x - bgWidth / 2
            if (bgLeft < leftPad) bgLeft = leftPad
            if (bgLeft + bgWidth > leftPad + chartWidth) bgLeft = leftPad + chartWidth - bgWidth

            // Goes above the dot with a tooltipPadX gap when it stays below topPad. Otherwise it
            // goes below the dot.
            val bgTop = if (y > bgHeight + tooltipPadX + topPad) {
                y - bgHeight - tooltipPadX
            } else {
                y + tooltipPadX
            }

            val bgPaint = android.graphics.Paint().apply {
                color = 0xFFFFFFFF.toInt()
                isAntiAlias = true
                alpha = 230
            }

            val bgRect = android.graphics.RectF(bgLeft, bgTop, bgLeft + bgWidth, bgTop + bgHeight)
            scope.drawContext.canvas.nativeCanvas.drawRoundRect(bgRect, tooltipRadius, tooltipRadius, bgPaint)

            // Subtracting the negative ascent puts the first line's top at the inner padding. Each
            // later line moves down by one lineHeight.
            val baseline1 = bgTop + tooltipPadX - fontMetrics.ascent
            scope.drawContext.canvas.nativeCanvas.drawText(distLabel, bgLeft + tooltipPadX, baseline1, distPaint)

            val baseline2 = baseline1 + lineHeight
            scope.drawContext.canvas.nativeCanvas.drawText(elevLabel, bgLeft + tooltipPadX, baseline2, elevPaint)

            val baseline3 = baseline2 + lineHeight
            scope.drawContext.canvas.nativeCanvas.drawText(slopeLabel, bgLeft + tooltipPadX, baseline3, slopePaint)
        }
    }
}
