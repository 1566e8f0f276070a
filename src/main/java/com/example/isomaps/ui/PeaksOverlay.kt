package com.example.isomaps.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.VisiblePeak
import com.example.isomaps.util.ChampVision
import com.example.isomaps.util.capEtDistance
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.roundToInt

/**
 * Names the peaks over the camera image. Each peak's bearing from the observer, against the
 * camera's heading [rotation] (degrees), gives its x across the horizontal field of view of
 * [vision]; its elevation angle (climb over distance, from [observerAltitude]) against the camera's
 * tilt, read from [rotationMatrix] (the 3x3 or 4x4 matrix of SensorManager), gives its y across the
 * vertical field. Peaks outside the view are not drawn.
 */
@Composable
fun PeaksOverlay(
    peaks: List<VisiblePeak>,
    rotation: Double,
    observerLat: Double,
    observerLon: Double,
    rotationMatrix: FloatArray,
    observerAltitude: Double,
    vision: ChampVision,
    modifier: Modifier = Modifier,
) {
    // The camera looks along the device's -Z axis; its world vertical component is -R[2][2].
    val zz = when (rotationMatrix.size) {
        9 -> rotationMatrix[8]
        16 -> rotationMatrix[10]
        else -> 0f
    }
    val cameraTilt = Math.toDegrees(asin((-zz).toDouble().coerceIn(-1.0, 1.0)))
    BoxWithConstraints(modifier.fillMaxSize()) {
        val density = LocalDensity.current
        val widthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }
        val placed = peaks.filter { it.isVisible }.mapNotNull { peak ->
            val (cap, dist) = capEtDistance(observerLat, observerLon, peak.lat, peak.lon).let { it[0] to it[1] }
            // -180..180 around the heading, so a peak just left of north reads as negative.
            val dx = ((cap - rotation + 540.0) % 360.0) - 180.0
            if (kotlin.math.abs(dx) > vision.horizontalDeg / 2) return@mapNotNull null
            val elevation = Math.toDegrees(atan2(peak.altitude - observerAltitude, dist.coerceAtLeast(1.0)))
            val dy = elevation - cameraTilt
            if (kotlin.math.abs(dy) > vision.verticalDeg / 2) return@mapNotNull null
            val x = (widthPx / 2 + dx / vision.horizontalDeg * widthPx).toFloat()
            val y = (heightPx / 2 - dy / vision.verticalDeg * heightPx).toFloat()
            Triple(peak, x, y)
        }
        Canvas(Modifier.fillMaxSize()) {
            placed.forEach { (_, x, y) ->
                drawLine(Color.White, Offset(x, y), Offset(x, y - 40.dp.toPx()), strokeWidth = 1.5.dp.toPx())
                drawCircle(Color.White, 4.dp.toPx(), Offset(x, y))
            }
        }
        placed.forEach { (peak, x, y) ->
            Column(
                Modifier
                    .offset { IntOffset((x - 40.dp.toPx()).roundToInt(), (y - 82.dp.toPx()).roundToInt()) }
                    .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(6.dp))
                    .padding(horizontal = 6.dp, vertical = 2.dp),
            ) {
                Text(peak.name, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                Text("${peak.altitude} m · ${String.format("%.1f", peak.distanceKm)} km", color = Color.White.copy(alpha = 0.8f), fontSize = 10.sp)
            }
        }
    }
}
