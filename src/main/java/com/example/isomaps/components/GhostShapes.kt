/*
 * Draws two faint placeholder shapes on a canvas, both in the theme's onSurface colour at 12%
 * alpha: a ridge line in a 72 by 40 dp box and a ring in a 40 dp box. The colour is read at
 * composition, so both follow the current theme.
 */
package com.example.isomaps.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/** Faint mountain-ridge outline used as a placeholder illustration on empty and loading cards. */
@Composable
fun GhostRidge(modifier: Modifier = Modifier) {
    val color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)
    Canvas(modifier.size(width = 72.dp, height = 40.dp)) {
        val w = size.width
        val h = size.height
        // Points are fractions of the canvas size, so the shape stretches with it; the line starts
        // and ends on the bottom edge and peaks at 58% of the width, 8% below the top.
        val ridge = Path().apply {
            moveTo(0f, h)
            lineTo(w * 0.22f, h * 0.45f)
            lineTo(w * 0.36f, h * 0.62f)
            lineTo(w * 0.58f, h * 0.08f)
            lineTo(w * 0.76f, h * 0.5f)
            lineTo(w * 0.86f, h * 0.38f)
            lineTo(w, h)
        }
        drawPath(ridge, color, style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
    }
}

/** Faint ring used as a placeholder avatar on empty and loading cards. */
@Composable
fun GhostRing(modifier: Modifier = Modifier) {
    val color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)
    Canvas(modifier.size(40.dp)) {
        val stroke = 3.dp.toPx()
        // The stroke is subtracted because it is centred on the circle's edge; at 40 dp with a 3
        // dp stroke the radius is 18.5 dp, keeping the ring inside the canvas.
        drawCircle(color, radius = (size.minDimension - stroke) / 2f, style = Stroke(width = stroke))
    }
}
