package com.example.isomaps.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/* Dessine le tracé révélé selon la progression (0) ou applique une rotation à un calque (autres cas). */
class TraceGpxScreenKtExternalSyntheticLambda87(val variant: Int, val amount: Float) :
    (Any) -> Unit {
    override fun invoke(receiver: Any) {
        when (variant) {
            0 -> {
                val scope = receiver as DrawScope
                val prog = amount
                // The path is drawn only during the follow phase, the same range in which Lambda73
                // moves the icon along the curve.
                if (prog > 0.349f && prog <= 0.698f) {
                    val u = ((prog - 0.349f) / 0.349f).coerceIn(0f, 1f)
                    val t = ((u - 0.1f) / 0.9f).coerceIn(0f, 1f)
                    // Below u = 0.01 nothing is drawn.
                    if (u > 0.010f) {
                        val path = Path()
                        val first = drawCoachOverlaySinPt(0f)
                        path.moveTo(first.first * scope.size.width, first.second * scope.size.height)
                        var s = 0f
                        // Steps of 0.02, with the last sample clamped to the icon's parameter t, so the
                        // stroke ends exactly at the icon; t = 0.5 gives about 25 segments.
                        while (s < t) {
                            s += 0.02f
                            val pt = drawCoachOverlaySinPt(s.coerceAtMost(t))
                            path.lineTo(pt.first * scope.size.width, pt.second * scope.size.height)
                        }
                        scope.drawPath(path, Color(0xFFEC672E), alpha = 0.9f, style = Stroke(width = 10f, cap = StrokeCap.Round, join = StrokeJoin.Round))
                    }
                }
            }
            // Variant 1 and every other non-zero variant set rotationZ, in degrees, to amount.
            1 -> {
                (receiver as GraphicsLayerScope).rotationZ = amount
            }
            else -> {
                (receiver as GraphicsLayerScope).rotationZ = amount
            }
        }
    }
}
