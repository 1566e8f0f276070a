/*
 * Shows a small MapLibre map of a route with a dot placed at a fraction of its length. dotIndex
 * turns the fraction into a clamped point index, so 0.5 over 11 points gives index 5 and an empty
 * list gives 0. The MapView is created once, set up by one attach call with the first fraction,
 * and the dot is placed again each time the fraction or the style readiness changes.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.example.isomaps.model.HikePoint
import org.maplibre.android.maps.MapView
import kotlin.math.roundToInt

/** The route point at [fraction] (0..1) of the track. */
internal fun dotIndex(points: List<HikePoint>, fraction: Double): Int =
    (fraction.coerceIn(0.0, 1.0) * (points.size - 1)).roundToInt().coerceIn(0, (points.size - 1).coerceAtLeast(0))

/** A small map of the route with a dot at [fraction] of it: where a flyover caption shows. */
@Composable
fun FlyoverPositionMap(positions: List<HikePoint>, fraction: Double, modifier: Modifier) {
    val points = positions
    val context = LocalContext.current
    // Created once per composition with onCreate(null) and destroyed in the disposal effect below.
    val mapView = remember { MapView(context).apply { onCreate(null) } }
    val styleReady = remember { mutableStateOf(false) }
    val fitted = remember { mutableStateOf(false) }
    val lastDot = remember { mutableStateOf(-1) }
    val follow = remember { mutableStateOf(false) }
    // Keyed on the view, so it runs once and sees only the fraction from the first composition.
    LaunchedEffect(mapView) { attachFlyoverPositionMap(mapView, context, points, fraction, styleReady, fitted) }
    // Also re-keyed on styleReady, so a dot requested before the style loaded is placed again once
    // the style is ready.
    LaunchedEffect(fraction, styleReady.value) { fitFlyoverDot(mapView, points, fraction, styleReady, lastDot, follow) }
    DisposableEffect(mapView) { onDispose { mapView.onDestroy() } }
    AndroidView(factory = { mapView }, modifier = modifier)
}
