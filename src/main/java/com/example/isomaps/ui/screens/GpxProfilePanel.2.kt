package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.RouteAttributesResponse
import com.example.isomaps.network.RouteProfileService
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import kotlin.math.roundToInt

@Composable
fun SacRow(info: RouteAttributesResponse.SacInfo) {
    // Levels of 4 and above are highlighted in this colour in the icon, the level text and the
    // description.
    val orange = Color(0xFFEC672E)
    val isMax = info.max >= 4
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FaIcon("\uF6EC", tintColor = if (isMax) orange else MaterialTheme.colorScheme.onSurfaceVariant, size = 11f)
        Text(
            stringResource(R.string.gpx_sac_label),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.sp,
        )
        Text(
            "T${info.max} max",
            color = if (isMax) orange else MaterialTheme.colorScheme.onSurface,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
        // Any level outside 1..5, including 0 or a negative value, falls through to the T6
        // description.
        val key = when (info.max) {
            1 -> R.string.sac_t1; 2 -> R.string.sac_t2; 3 -> R.string.sac_t3
            4 -> R.string.sac_t4; 5 -> R.string.sac_t5; else -> R.string.sac_t6
        }
        Text(
            "· ${stringResource(key)}",
            color = if (isMax) orange else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.sp,
        )
        // The map is keyed by the level as a string, for example "3". Distances under 0.05 km are
        // hidden because they would print as "0.0 km". format uses the default locale, so the
        // decimal separator may be a comma.
        info.kmByLevel[info.max.toString()]?.takeIf { it >= 0.05 }?.let { km ->
            Text(
                "· %.1f km".format(km),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.sp,
            )
        }
    }
}

/** Pill with a temperature-dependent background colour. */
@Composable
fun SeasonPill(
    kind: RouteProfileService.SeasonKind,
    tempAtMaxC: Double?,
    tempAtMinC: Double?,
) {
    // WARM counts as hot, so it gets the up arrow and the "max" label.
    val isHot = kind == RouteProfileService.SeasonKind.HOT
        || kind == RouteProfileService.SeasonKind.VERY_HOT
        || kind == RouteProfileService.SeasonKind.WARM

    val icon = if (isHot) "\uF062" else "\uF063"
    // This has no else branch, so adding a SeasonKind constant will not compile until it is mapped
    // here.
    val labelRes = when (kind) {
        RouteProfileService.SeasonKind.VERY_HOT -> R.string.season_very_hot
        RouteProfileService.SeasonKind.HOT      -> R.string.season_hot
        RouteProfileService.SeasonKind.WARM     -> R.string.season_warm
        RouteProfileService.SeasonKind.COLD     -> R.string.season_cold
        RouteProfileService.SeasonKind.VERY_COLD -> R.string.season_very_cold
    }

    val refLabel = if (isHot) "max" else "min"
    val refStr = tempAtMinC?.let { "$refLabel ${it.roundToInt()}°" }

    val centerStr = tempAtMaxC?.let { t ->
        val r = t.roundToInt()
        // Positive values get an explicit plus sign. Zero prints as "0°" and negatives keep their
        // own minus.
        if (r > 0) "+$r°" else "$r°"
    }
    // When both temperatures are null this is null and no temperature text is shown.
    val tempStr = when {
        refStr != null && centerStr != null -> "$refStr ($centerStr)"
        refStr == null && centerStr != null -> "${centerStr}C"
        else -> refStr
    }

    // Cold kinds always use one fixed colour, whatever the temperature.
    val pillColor: Color = if (kind == RouteProfileService.SeasonKind.COLD ||
        kind == RouteProfileService.SeasonKind.VERY_COLD
    ) {
        Color(0xFF5C4DA8)
    } else {
        val stops = listOf(
            4.0 to Triple(0.800f, 0.560f, 0.020f), // gold
            6.5 to Triple(0.925f, 0.404f, 0.180f), // orange
            9.0 to Triple(0.357f, 0.310f, 0.660f), // purple
        )
        // With no temperature, HOT lands exactly on orange, WARM on gold, and VERY_HOT on purple.
        val t = tempAtMaxC ?: when (kind) {
            RouteProfileService.SeasonKind.HOT  -> 6.5
            RouteProfileService.SeasonKind.WARM -> 4.0
            else                                -> 9.0
        }
        when {
            t <= stops.first().first ->
                stops.first().second.let { Color(it.first, it.second, it.third) }
            else -> {
                // Here t is above the first stop, so i is never 0 and stops[i - 1] is in range. A
                // value above the last stop gives -1 and uses purple.
                val i = stops.indexOfFirst { t <= it.first }
                if (i < 0) stops.last().second.let { Color(it.first, it.second, it.third) }
                else {
                    val (t0, c0) = stops[i - 1]
                    val (t1, c1) = stops[i]
                    // Example: t = 5.25 lies between 4.0 and 6.5, so frac = 0.5 and the colour is
                    // halfway from gold to orange.
                    val frac = ((t - t0) / (t1 - t0)).toFloat()
                    Color(
                        red   = c0.first  + (c1.first  - c0.first)  * frac,
                        green = c0.second + (c1.second - c0.second) * frac,
                        blue  = c0.third  + (c1.third  - c0.third)  * frac,
                    )
                }
            }
        }
    }

    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(pillColor)
            .padding(horizontal = 9.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FaIcon(icon, size = 11f, tintColor = Color.White)
        Text(
            stringResource(labelRes),
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium,
        )
        if (tempStr != null) {
            Text(
                tempStr,
                color = Color.White.copy(alpha = 0.9f),
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

/**
 * Elevation profile drawn on a canvas; elevations are scaled to feet when
 * [isImperial] is set.
 */
@Composable
fun SnowElevationChart(
    profile: List<com.example.isomaps.model.ElevationPoint>,
    distances: List<Double>,
    totalDistanceKm: Double,
    isImperial: Boolean,
    hover: ProfPoint?,
) {
    val textColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.40f)
    val unitMul = if (isImperial) 3.28084 else 1.0

    // hover is a key, so the draw lambda is rebuilt on every hover change.
    val onDraw: DrawScope.() -> Unit = remember(profile, unitMul, totalDistanceKm, distances, hover, textColor) {
        {
            val w = size.width
            val pad = 4.dp.toPx()
            val plotH = size.height - 2 * pad
            val elevs = profile.map { it.elevation * unitMul }
            // Nothing is drawn with fewer than two points or fewer distances than points.
            if (elevs.size >= 2 && distances.size >= elevs.size) {
                val vLo = elevs.min()
                // A flat profile gets a range of 1 to avoid dividing by zero. It is then drawn
                // along the bottom edge.
                val range = (elevs.max() - vLo).let { if (it < 1e-6) 1.0 else it }

                fun xAt(d: Double): Float {
                    // Distances must use the same unit as totalDistanceKm. Points past the total
                    // fall beyond the right edge.
                    val tot = if (totalDistanceKm < 1e-6) 1e-6 else totalDistanceKm
                    return (d / tot).toFloat() * w
                }

                // Maps a value to a y coordinate; higher values are drawn nearer the top.
                fun yAt(v: Double, top: Float, h: Float): Float {
                    val norm = 1f - ((v - vLo) / range).toFloat()
                    // Clamping keeps the line inside the padded plot area.
                    return norm.coerceIn(0f, 1f) * h + top
                }

                val line = Path()
                elevs.forEachIndexed { i, e ->
                    val x = xAt(distances[i])
                    val y = yAt(e, pad, plotH)
                    if (i == 0) line.moveTo(x, y) else line.lineTo(x, y)
                }
                drawPath(line, color = textColor, style = Stroke(width = 1.5.dp.toPx()))

                // Reference line along the bottom of the plot.
                val baseY = yAt(vLo, pad, plotH)
                drawLine(textColor, Offset(0f, baseY), Offset(w, baseY), strokeWidth = 1.dp.toPx())

                if (hover != null) {
                    val hx = xAt(hover.km)
                    // This line is not clamped, so a hover position past the total distance is
                    // drawn off the canvas.
                    drawLine(textColor, Offset(hx, 0f), Offset(hx, size.height), strokeWidth = 1.dp.toPx())
                }
            }
        }
    }
    androidx.compose.foundation.Canvas(Modifier.fillMaxSize(), onDraw = onDraw)
}
