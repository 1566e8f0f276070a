/*
 * Plays a hint animation driven by a progress value from 0 to 1. Four phases move a pointer icon:
 * a horizontal wobble, an eased move to the start point, a pass along the curve, and a return. A
 * canvas draws the revealed stroke behind the icon. The third phase uses the same parameter as the
 * drawing lambda, so the stroke ends at the icon. A text bubble stays anchored near the bottom.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon
import kotlin.math.PI
import kotlin.math.sin

/*
 * Animation d'aide pilotée par la progression (0..1) : l'icône se déplace,
 * suit la courbe pendant que le tracé se dessine derrière elle, puis revient ;
 * une bulle de texte reste affichée en bas.
 */
class TraceGpxScreenKtExternalSyntheticLambda73(val progress: Float) {
    /**
     * The progress thresholds 0.233, 0.349 and 0.698 split the timeline into four phases.
     */
    @Composable operator fun invoke(scope: BoxWithConstraintsScope) {
        with(scope) {
            // The size is read as plain dp numbers, so the two fractions computed below scale
            // straight to dp offsets.
            val w = maxWidth.value; val h = maxHeight.value
            // The first value of the pair is the icon's fraction of the width and the second is
            // its fraction of the height.
            val (zoom, cam) = when {
                // In this phase the height stays at 0.45 while x dips from 0.50 to 0.32 at
                // progress about 0.117 and comes back. At progress 0 the point is (0.50, 0.45).
                progress <= 0.233f -> {
                    val t = progress / 0.233f
                    (0.50f - sin(t * PI.toFloat()) * 0.18f) to 0.45f
                }
                progress <= 0.349f -> { // transition lissée (smoothstep)
                    // Smoothstep has zero slope at both ends, so the icon starts and stops
                    // smoothly. At t = 0.5 it sits at (0.46, 0.655).
                    val t = (progress - 0.233f) / (0.349f - 0.233f)
                    val ease = t * t * (3f - 2f * t)
                    (0.50f + (0.42f - 0.50f) * ease) to (0.45f + (0.86f - 0.45f) * ease)
                }
                progress <= 0.698f -> { // l'icône suit la courbe
                    // u runs from 0 to 1 across this phase. For its first 10% the icon blends onto
                    // the curve's start, and after that the curve parameter goes from 0 to 1.
                    val u = (progress - 0.349f) / 0.349f
                    if (u < 0.10f) {
                        // départ : transition lisse départ → position sur la courbe
                        val e = u / 0.10f
                        val onCurve = drawCoachOverlaySinPt(0f)
                        (0.42f + (onCurve.first  - 0.42f) * e) to
                            (0.86f + (onCurve.second - 0.86f) * e)
                    } else drawCoachOverlaySinPt((u - 0.10f) / 0.90f)
                }
                else -> {
                    val t = (progress - 0.698f) / 0.302f
                    // For the first 45% the icon moves in a straight line from the curve's end
                    // back to (0.42, 0.86). After that it eases to (0.50, 0.45), the same point as
                    // at progress 0, so the loop closes without a jump.
                    if (t < 0.45f) {
                        // retour de la fin de courbe vers le point de départ
                        val q = t / 0.45f
                        val onCurve = drawCoachOverlaySinPt(1f)
                        val zr = onCurve.first + (0.42f - onCurve.first) * q
                        val cr = onCurve.second + (0.86f - onCurve.second) * q
                        zr to cr
                    } else {
                        val q = (t - 0.45f) / 0.55f
                        val ease = q * q * (3f - 2f * q)
                        (0.42f + (0.50f - 0.42f) * ease) to (0.86f + (0.45f - 0.86f) * ease)
                    }
                }
            }
            // le tracé se dessine derrière l'icône
            val reveal = remember(progress) { TraceGpxScreenKtExternalSyntheticLambda87(0, progress) }
            // The draw lambda is rebuilt for each progress value and gets that same progress,
            // which keeps the revealed stroke in step with the icon.
            Canvas(Modifier.fillMaxSize(), onDraw = reveal)
            // position de l'icône
            val lx = zoom * w; val ly = cam * h
            // The icon is drawn 8 dp left of and 4 dp above the computed point.
            FaIcon("\uf25a",
                modifier = Modifier.offset(x = (lx - 8f).dp, y = (ly - 4f).dp),
                fontSize = 34.dp, color = Color.White)
            // The bottom padding is 34% of the height; at 600 dp that is 204 dp. The bubble is
            // drawn 94% opaque over the theme surface color.
            Surface(Modifier.align(Alignment.BottomCenter).padding(horizontal = 40.dp)
                .padding(bottom = (h*0.34f).dp), RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surface.copy(0.94f)) { drawCoachOverlaySinText(progress) }
        }
    }
}

/** The coach bubble's text: "Draw", the gesture the demo shows. */
@Composable
internal fun drawCoachOverlaySinText(progress: Float) {
    androidx.compose.material3.Text(
        androidx.compose.ui.res.stringResource(com.isomaps.R.string.draw),
        Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        style = MaterialTheme.typography.bodyMedium,
    )
}
