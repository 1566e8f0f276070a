package com.example.isomaps.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.OfflineRegion
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import kotlin.math.cos
import kotlin.math.pow

/*
 * The offline-download overlays drawn over the map (bodies from the lowered ARPeaksScreenLambda9,
 * kinds 1 to 3): the zone being picked and the zones already downloaded, each projected corner by
 * corner so that a rotated or tilted camera gives a skewed outline. A camera-move counter read in
 * the drawing makes it redraw as the map moves.
 */

/**
 * The zone to download: a box around [center], one tile of [zoom] wide, drawn dashed. Each camera
 * move passes the camera target to [onCameraMove] (DownloadAreaCameraListener); [onCenterChange]
 * receives the box whenever the center or the zoom changes.
 */
@Composable
fun DownloadAreaOverlay(
    map: MapLibreMap,
    center: LatLng,
    zoom: Double,
    onCameraMove: ((LatLng) -> Unit)?,
    onCenterChange: ((BoundingBox) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val redrawTrigger = remember { mutableIntStateOf(0) }
    DisposableEffect(map, onCameraMove) {
        val listener = DownloadAreaCameraListener(map, redrawTrigger, onCameraMove)
        map.addOnCameraMoveListener(listener)
        onDispose { map.removeOnCameraMoveListener(listener) }
    }
    val box = remember(center.latitude, center.longitude, zoom) { downloadAreaBox(center, zoom) }
    LaunchedEffect(box) { onCenterChange?.invoke(box) }
    Canvas(modifier.fillMaxSize()) {
        // Read so that the drawing is redone when the trigger changes.
        redrawTrigger.intValue
        // A failed projection leaves this frame without the box.
        try {
            val path = projectedBox(map, box.north, box.south, box.east, box.west)
            drawPath(path, Color(452935809))
            // Border dashed with 20 px on and 10 px off.
            val dashEffect = PathEffect.dashPathEffect(floatArrayOf(20.0f, 10.0f), 0.0f)
            drawPath(path, Color(4294918273L), style = Stroke(width = 4.0f, pathEffect = dashEffect))
        } catch (e: Exception) {
        }
    }
}

/** The downloaded zones ([regions]) outlined on the map, with [title] above them when not blank. */
@Composable
fun DownloadedRegionsOverlay(map: MapLibreMap, regions: List<OfflineRegion>, title: String, modifier: Modifier) {
    val redrawTrigger = remember { mutableIntStateOf(0) }
    DisposableEffect(map) {
        val listener = DownloadAreaRecompositionListener(redrawTrigger)
        map.addOnCameraMoveListener(listener)
        onDispose { map.removeOnCameraMoveListener(listener) }
    }
    Box(modifier.fillMaxSize()) {
        Canvas(Modifier.fillMaxSize()) {
            redrawTrigger.intValue
            try {
                for (region in regions) {
                    val path = projectedBox(map, region.north, region.south, region.east, region.west)
                    // Translucent fill first, then a 3 px outline on top of it.
                    drawPath(path, Color(577017494))
                    drawPath(path, Color(4284782230L), style = Stroke(width = 3.0f))
                }
            } catch (e: Exception) {
            }
        }
        if (title.isNotBlank()) {
            Text(title, Modifier.align(Alignment.TopCenter).padding(top = 8.dp), style = MaterialTheme.typography.labelLarge)
        }
    }
}

/** A box centred on [center], as wide as one tile at [zoom] and as tall in ground distance. */
internal fun downloadAreaBox(center: LatLng, zoom: Double): BoundingBox {
    val halfLon = 360.0 / 2.0.pow(zoom) / 2.0
    val halfLat = halfLon * cos(Math.toRadians(center.latitude))
    return BoundingBox(center.latitude + halfLat, center.latitude - halfLat, center.longitude + halfLon, center.longitude - halfLon)
}

private fun DrawScope.projectedBox(map: MapLibreMap, north: Double, south: Double, east: Double, west: Double): Path {
    val projection = map.projection
    val topLeft = projection.toScreenLocation(LatLng(north, west))
    val topRight = projection.toScreenLocation(LatLng(north, east))
    val bottomRight = projection.toScreenLocation(LatLng(south, east))
    val bottomLeft = projection.toScreenLocation(LatLng(south, west))
    return Path().apply {
        moveTo(topLeft.x, topLeft.y)
        lineTo(topRight.x, topRight.y)
        lineTo(bottomRight.x, bottomRight.y)
        lineTo(bottomLeft.x, bottomLeft.y)
        close()
    }
}
