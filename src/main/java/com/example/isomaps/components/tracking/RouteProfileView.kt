/*
 * Draws the route's elevation profile as a strip wider than the screen that scrolls under a
 * fixed-width cursor marking the distance covered. RouteProfileView sizes that virtual strip from
 * the route length and computes a clamped, animated progress fraction. Inside the Canvas it shifts
 * the strip so the cursor stays centred, calls drawProfile, then draws the cursor in screen
 * coordinates. drawProfile maps each point's distance and elevation into the strip width and
 * canvas height. It fills gradient-tier segments, or else a plain area, strokes the line, and
 * shades the covered part.
 */
package com.example.isomaps.components.tracking

import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.NavigationState
import com.example.isomaps.util.gradientTierColor

private val COLOR_CURSOR = Color(0xFFEC672E)
private val COLOR_COVERED = Color.Black

@Composable
fun RouteProfileView(
    state: NavigationState,
    modifier: Modifier,
    useImperial: Boolean
) {
    // At least two points are needed for a line, and the code below reads the first and last
    // points without further checks.
    if (state.routeElevationProfile.size < 2) return

    // Background luminance picks a light green for dark themes and a dark green for light ones.
    val profileColor = if (MaterialTheme.colorScheme.background.luminance() < 0.5f) {
        Color(0xFF73D17F)
    } else {
        Color(0xFF2E7D33)
    }

    val onSurfaceColor = MaterialTheme.colorScheme.background

    val density = LocalDensity.current
    val pxPerKm = with(density) { 40.dp.toPx() }

    val totalDistanceKm = state.routeElevationProfile.last().distance / 1000.0
    // The strip is 40 dp per km but never narrower than 300 dp. A 5 km route would be 200 dp, so
    // it is widened to 300 dp, while a 20 km route spans 800 dp.
    val canvasWidthPx = with(density) { 300.dp.toPx() }.coerceAtLeast(
        (totalDistanceKm * pxPerKm).toFloat()
    )

    // Progress is distance covered over the last point's distance, clamped to 0..1. A zero-length
    // route stays at 0.
    val progress = state.routeElevationProfile.last().distance.let {
        if (it > 0) (state.distanceCovered / it).toFloat() else 0f
    }.coerceIn(0f, 1f)

    // Animating the fraction spreads each progress jump over 300 ms instead of snapping the strip.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(durationMillis = 300, easing = EaseOut),
        label = "routeProgress"
    )

    Canvas(
        modifier = modifier.then(
            Modifier
                .fillMaxWidth(1f)
                .height(60.dp)
                .clip(RoundedCornerShape(8.dp))
        )
    ) {
        drawRect(color = onSurfaceColor.copy(alpha = 0.5f))

        val cursorX = canvasWidthPx * animatedProgress
        val screenCenterX = size.width / 2f
        // Keep the cursor centred while the profile stays inside the visible area
        val offsetX = (screenCenterX - cursorX).coerceIn(minOf(size.width - canvasWidthPx, 0f), 0f)
        val screenCursorX = cursorX + offsetX

        translate(left = offsetX, top = 0f) {
            drawProfile(
                state = state,
                canvasWidthPx = canvasWidthPx,
                height = size.height,
                profileColor = profileColor
            )
        }

        // Drawn outside the translate, so it uses the screen position, and centred on it by
        // subtracting half its 2.5 dp width.
        drawRect(
            color = COLOR_CURSOR,
            topLeft = Offset(screenCursorX - with(this) { 2.5f.dp.toPx() } / 2f, 0f),
            size = Size(with(this) { 2.5f.dp.toPx() }, size.height)
        )
    }
}

private fun DrawScope.drawProfile(
    state: NavigationState,
    canvasWidthPx: Float,
    height: Float,
    profileColor: Color
) {
    val profile = state.routeElevationProfile
    val totalDist = profile.last().distance
    val elevations = profile.map { it.elevation }
    // Padding of 20 m each side and a 50 m minimum range keep flat routes from looking steep. For
    // elevations 100..105, the range is 80..125, giving 45, which is raised to 50.
    val elevMin = (elevations.minOrNull() ?: 0.0) - 20
    val elevMax = (elevations.maxOrNull() ?: 1000.0) + 20
    val elevRange = (elevMax - elevMin).coerceAtLeast(50.0)

    // Maps metres linearly onto the strip width. A zero total distance puts every point at x = 0.
    fun xFor(distMeters: Double) = if (totalDist > 0) (distMeters / totalDist * canvasWidthPx).toFloat() else 0f

    // Draw gradient tier filled areas before the profile line
    val tierSegments = state.gradientProfile.filter { it.tier > 0 }
    for (seg in tierSegments) {
        // Tiers without a colour are skipped.
        val tierColor = gradientTierColor(seg.tier) ?: continue
        val fillColor = tierColor.copy(alpha = 0.55f)
        val startDist = seg.fromKm * 1000.0
        val endDist = seg.toKm * 1000.0
        // Only profile points inside the segment's km range are used. A segment covering fewer
        // than two points gets no fill.
        val segPoints = profile.filter { it.distance in startDist..endDist }
        if (segPoints.size < 2) continue

        val fillPath = Path()
        // The fill starts and ends on the bottom edge, so the polygon covers the area under the
        // elevation line.
        fillPath.moveTo(xFor(segPoints.first().distance), height)
        for (pt in segPoints) {
            val x = xFor(pt.distance)
            // Canvas y grows downward, so higher elevations are subtracted from the height to sit
            // nearer the top.
            val y = height - ((pt.elevation - elevMin) / elevRange * height).toFloat()
            fillPath.lineTo(x, y)
        }
        fillPath.lineTo(xFor(segPoints.last().distance), height)
        fillPath.close()
        drawPath(fillPath, color = fillColor)
    }

    val path = Path()
    path.moveTo(xFor(profile[0].distance), height - ((profile[0].elevation - elevMin) / elevRange * height).toFloat())
    for (i in 1 until profile.size) {
        val x = xFor(profile[i].distance)
        val y = height - ((profile[i].elevation - elevMin) / elevRange * height).toFloat()
        path.lineTo(x, y)
    }

    // Draw regular fill when there is no gradient data
    if (tierSegments.isEmpty()) {
        val fillPath = Path()
        // Copies the stroked line, then closes it along the bottom edge back to the first point.
        fillPath.addPath(path)
        fillPath.lineTo(xFor(profile.last().distance), height.toFloat())
        fillPath.lineTo(xFor(profile[0].distance), height.toFloat())
        fillPath.close()
        drawPath(fillPath, color = profileColor.copy(alpha = 0.15f))
    }

    // Stroked after the fills so the line stays visible over them.
    drawPath(
        path = path,
        color = profileColor,
        style = Stroke(width = with(this) { 1.5f.dp.toPx() })
    )

    // This runs inside the translate, so the covered distance uses strip coordinates and the shade
    // ends exactly at the cursor.
    val currentX = xFor(state.distanceCovered)
    if (currentX > 0) {
        drawRect(color = COLOR_COVERED.copy(alpha = 0.06f), size = Size(currentX, height))
    }
}
