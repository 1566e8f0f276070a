/*
 * Draws one of two small graphics into a DrawScope, picked by which public constructor was used:
 * each one fixes variant and the type held in target, and invoke casts target back on that basis.
 * Variant 0 paints a faint full ring, then a solid arc over it starting at the top and running
 * clockwise. Variant 1 plots the values as a line scaled to the draw area.
 */
package com.example.isomaps.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.ConditionsHeroProgress

/**
 * Draw callback used by the conditions card: variant 0 draws a progress ring for a hero,
 * variant 1 draws a sparkline for a list of values.
 */
class ConditionsCardViewKtExternalSyntheticLambda10 private constructor(
    val variant: Int,
    val color: Color,
    val target: Any,
) : (DrawScope) -> Unit {

    constructor(color: Color, progress: ConditionsHeroProgress) : this(0, color, progress)

    constructor(color: Color, values: List<Double>) : this(1, color, values)

    override fun invoke(scope: DrawScope) {
        when (variant) {
            0 -> {
                val progress = target as ConditionsHeroProgress
                val strokeWidth = with(scope) { 7.dp.toPx() }
                // Background track
                scope.drawArc(
                    color = color.copy(alpha = 0.25f),
                    startAngle = -90f,
                    sweepAngle = 360f,
                    useCenter = false,
                    style = Stroke(width = strokeWidth, cap = StrokeCap.Round),
                )
                // A null pct counts as 0, and values outside the range are clamped, so pct 25
                // gives a 90 degree sweep and pct 150 a full circle.
                val pct = progress.pct
                // Filled part, pct is a percentage in 0..100
                scope.drawArc(
                    color = color,
                    startAngle = -90f,
                    sweepAngle = ((pct ?: 0.0).coerceIn(0.0, 100.0) / 100.0).toFloat() * 360f,
                    useCenter = false,
                    style = Stroke(width = strokeWidth, cap = StrokeCap.Round),
                )
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val values = target as List<Double>
                // With fewer than two values nothing is drawn, which also keeps the size - 1
                // divisor of the x fraction above zero.
                if (values.size >= 2) {
                    val min = values.min()
                    var range = values.max() - min
                    // The floor of 1 avoids dividing by zero on a flat series: for values [3, 3]
                    // the range becomes 1, and both points sit on the bottom edge.
                    if (range < 1.0) {
                        range = 1.0
                    }
                    val path = Path()
                    values.forEachIndexed { index, value ->
                        val fraction = index.toFloat() / (values.size - 1)
                        val x = scope.size.width * fraction
                        // Canvas y grows downward, so the scaled value is subtracted from the
                        // height: for [10, 20, 15], min 10 and range 10 put 15 at half height, and
                        // its fraction of 1.0 puts it at the right edge.
                        val y = scope.size.height - scope.size.height * ((value - min) / range).toFloat()
                        if (index == 0) {
                            path.moveTo(x, y)
                        } else {
                            path.lineTo(x, y)
                        }
                    }
                    val stroke = Stroke(width = 2f)
                    scope.drawPath(path, color, style = stroke)
                }
            }
        }
    }
}
