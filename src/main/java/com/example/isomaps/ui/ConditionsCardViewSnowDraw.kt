/*
 * Paints a slope scene in three layers: a gradient-filled outline, white snow cut to that outline,
 * and an optional dashed line. Every height is a fraction of the band between sTop and sBot, with
 * 0 at the base and 1 at the top. The snow is the intersection of the slope path with a wavy clip
 * region, so the slope path must be built first.
 */
package com.example.isomaps.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.ConditionsHero
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/**
 * Dibuja la ladera con degradado vertical, el manto de nieve recortado a la ladera con un borde ondulado
 * y, si hay fracción de la isoterma 0 °C, una línea discontinua a esa altura.
 */
internal class ConditionsCardViewSnowDraw(
    val topColor: Color,
    val bottomColor: Color,
    val fracTop: Float,
    val fracBottom: Float,
    val hero: ConditionsHero,
    val isoFraction: Double,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val w = scope.size.width
        val h = scope.size.height
        // The slope band spans 10% to 97% of the height, and every fraction below is measured
        // inside it.
        val sTop = h * 0.10f
        val sBot = h * 0.97f
        val slopeH = sBot - sTop
        val crestX = w * 0.44f
        val foot = w * 0.05f
        val forkEnd = w * 0.95f
        // Punto de la base entre el centro de la base y la cresta
        val baseMid = ((foot + forkEnd) / 2f + crestX) / 2f
        val forkCrest = w * 0.66f
        // Two closed subpaths share the crest and baseMid: a left triangle, and a right
        // quadrilateral through a lower second peak 22% of the band below the crest.
        val slope = Path().apply {
            moveTo(foot, sBot)
            lineTo(crestX, sTop)
            lineTo(baseMid, sBot)
            close()
            moveTo(crestX, sTop)
            lineTo(forkCrest, sTop + slopeH * 0.22f)
            lineTo(forkEnd, sBot)
            lineTo(baseMid, sBot)
            close()
        }
        scope.drawPath(
            slope,
            Brush.verticalGradient(listOf(topColor, bottomColor)),
        )
        // With h = 100, fracTop = 0.5 gives yTop = 97 - 0.5 * 87 = 53.5.
        val yTop = sBot - fracTop * slopeH
        val yFoot = sBot - fracBottom * slopeH
        val waveAmp = slopeH * 0.32f
        val bounds = 2f
        val sample = 160
        // Region above a wavy lower edge: a top edge just outside the canvas, then 161 samples
        // walking back from right to left, so close() returns to the start.
        val clip = Path().apply {
            moveTo(-bounds, -bounds)
            lineTo(w + bounds, -bounds)
            for (i in 0..sample) {
                val t = i.toFloat() / sample
                val x = (w + bounds) - (w + bounds * 2f) * t
                // The line runs from yTop at the foot to yFoot at forkEnd, and clamping keeps it
                // flat beyond them.
                val u = ((x - foot) / (forkEnd - foot)).coerceIn(0f, 1f)
                val baseLineY = yTop + (yFoot - yTop) * u
                // The wave stays in 0..1 and makes eight periods across the width, so it only
                // pushes the edge downward, by up to waveAmp.
                val wave = 0.5f + 0.5f * sin(t * PI.toFloat() * 16f + 0.6f)
                // The cap 2 px above sBot keeps a strip at the slope base uncovered.
                val y = min(sBot - 2f, baseLineY + wave * waveAmp)
                lineTo(x, y)
            }
            close()
        }
        val snowPath = Path().apply { op(slope, clip, PathOperation.Intersect) }
        scope.drawPath(snowPath, Color.White)
        val iso0 = hero.iso0M
        // When this yields null, no line is drawn.
        val yIso = snowHeroViewFrac(isoFraction, iso0)
        if (yIso != null) {
            // This uses the same mapping as yTop, so a fraction of 0.5 puts the line halfway up
            // the band.
            val liPx = sBot - yIso.toFloat() * slopeH
            val lineColor = Color.White.copy(alpha = 0.45f)
            scope.drawLine(
                color = lineColor,
                start = Offset(w * 0.06f, liPx),
                end = Offset(w * 0.94f, liPx),
                strokeWidth = with(scope) { 1.dp.toPx() },
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(2f, 3f)),
            )
        }
    }
}
