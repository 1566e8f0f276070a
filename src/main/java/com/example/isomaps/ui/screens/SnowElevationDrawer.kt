/*
 * Paints an elevation profile onto a DrawScope in three layers. First comes a translucent gradient
 * column under each segment between consecutive points, coloured by the snow level at that
 * segment's end. Then comes one outline through all points, and last an optional dashed scrub line
 * with a ringed dot. Every x comes from snowElevationChartXAt and every y from
 * snowElevationChartYAt with the same exaggerated minimum and range, so fills, outline and marker
 * line up. The drawing order sets the stacking.
 */
package com.example.isomaps.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.example.isomaps.ui.theme.IsomapsGreen

// Elevation profile filled per segment by snow level, with its outline and the scrub marker.
internal class SnowElevationDrawer(
    private val pts:       List<ProfPoint>,
    private val totalKm:   Double,
    private val snowLine:  List<Pair<Float, Double>>,
    private val coordInfo: ProfPoint?,
    private val exag:      Double,
    private val scrubColor: Color,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope): Unit = with(scope) {
        // A zero-sized canvas draws nothing.
        if (size.width <= 0f || size.height <= 0f) return@with
        val padTop   = 8.dp.toPx()
        val padBot   = 6.dp.toPx()
        val drawH    = size.height - padTop - padBot
        val plotH    = drawH - 16.dp.toPx()
        // When the canvas is shorter than the paddings plus the 16 dp band, chartH is held at 1
        // px. For example, a 30 px canvas at density 1 gives drawH 16, plotH 0 and chartH 1.
        val chartH   = if (plotH < 1f) 1f else plotH
        val chartW   = size.width

        // pts must hold at least one point, since min() and max() throw on an empty list and the
        // outline reads pts[0].
        val elesE    = pts.map { it.ele * exag }
        val eleMin   = elesE.min()
        var eleRange = elesE.max() - eleMin
        // A flat profile, with every point at 500, gives range 0, which is raised to 1 so the y
        // scale keeps a non-zero span.
        if (eleRange < 1.0) eleRange = 1.0

        // One filled column per segment, coloured by snow level at its position.
        val total = totalKm.let { if (it < 1e-6) 1e-6 else it }
        for (i in 1 until pts.size) {
            // total is floored at 1e-6 so a zero-length route does not divide by zero. For
            // example, a point at 12 on a 40 route gives frac 0.3, and the snow value there
            // colours the whole segment ending at that point.
            val frac     = pts[i].distKm / total
            val snow     = snowAtFraction(frac.toFloat(), snowLine)
            // Snow values of 0.5 or less use the plain green, and higher ones use
            // exolabsSnowColor.
            val baseHex  = if (snow <= 0.5) IsomapsGreen else exolabsSnowColor(snow)
            val colX0 = snowElevationChartXAt(totalKm, chartW, pts[i - 1].distKm)
            val colX1 = snowElevationChartXAt(totalKm, chartW, pts[i].distKm)
            val yA = snowElevationChartYAt(eleMin, eleRange, elesE[i - 1], padTop, chartH)
            val yB = snowElevationChartYAt(eleMin, eleRange, elesE[i], padTop, chartH)
            // Each column's top edge slopes from yA to yB, and its bottom sits at padTop + drawH.
            // The gradient fades from 0.55 to 0.06 alpha over that same height.
            drawPath(
                path  = Path().apply {
                    moveTo(colX0, yA); lineTo(colX1, yB)
                    lineTo(colX1, padTop + drawH); lineTo(colX0, padTop + drawH); close()
                },
                brush = Brush.verticalGradient(
                    colors  = listOf(baseHex.copy(alpha = 0.55f), baseHex.copy(alpha = 0.06f)),
                    startY  = padTop,
                    endY    = padTop + drawH,
                ),
            )
        }

        // Outline of the elevation surface.
        val outline = Path().apply {
            moveTo(snowElevationChartXAt(totalKm, chartW, pts[0].distKm),
                   snowElevationChartYAt(eleMin, eleRange, elesE[0], padTop, chartH))
            for (i in 1 until pts.size) {
                lineTo(
                    snowElevationChartXAt(totalKm, chartW, pts[i].distKm),
                    snowElevationChartYAt(eleMin, eleRange, elesE[i], padTop, chartH),
                )
            }
        }
        // The outline is built as one path and stroked once, so it stays continuous with round
        // joins. It is drawn after the fills so it sits on top.
        drawPath(outline, FirGreen, style = Stroke(width = 2.5.dp.toPx(), join = StrokeJoin.Round))

        // The marker is drawn only when a point is selected. Its y uses the same exag and range as
        // the outline, and the white ring is drawn after the filled dot so it stays visible.
        coordInfo?.let { info ->
            val x     = snowElevationChartXAt(totalKm, chartW, info.distKm)
            val elVal = info.ele * exag
            val y     = snowElevationChartYAt(eleMin, eleRange, elVal, padTop, chartH)
            val dash  = PathEffect.dashPathEffect(floatArrayOf(3.dp.toPx(), 3.dp.toPx()))
            drawLine(scrubColor, Offset(x, 0f), Offset(x, size.height), 1.dp.toPx(), pathEffect = dash)
            drawCircle(FirGreen,   5.5.dp.toPx(), Offset(x, y))
            drawCircle(Color.White, 5.5.dp.toPx(), Offset(x, y), style = Stroke(2.dp.toPx()))
        }
    }
}
