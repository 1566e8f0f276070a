/*
 * Compose pieces of the route profile panel and its forecast readouts, plus the lookup and
 * formatting helpers they call. GpxProfilePanel turns a payload's coordinates into slope-coloured
 * elevation points, hands them to ElevationProfileCanvas and forwards touched positions as
 * latitude and longitude. Its sheet overload wraps that header in a drag handle and shows a
 * caller-supplied body unless minimized. ClimateBanner lays out AlertPill and SeasonPill from a
 * forecast. The lookups pick values at a distance along the route and fall back to forecast-wide
 * values or an em dash, and the time helpers read the device's default calendar.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.network.RouteProfileService
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.OpenInFull
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.remember
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.key
import androidx.compose.ui.input.pointer.pointerInput
import com.example.isomaps.model.ElevationPointK
import com.example.isomaps.ui.shared.ElevationProfileCanvas
import com.example.isomaps.ui.theme.IsomapsGreen
import com.example.isomaps.ui.theme.IsomapsOrange
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.example.isomaps.model.RouteAttributesResponse
import kotlin.math.roundToInt
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.lerp
import kotlin.math.abs
import kotlin.math.max

/**
 * Shared palette: WeatherOrange and FirGreen also colour the middle and gentle slope bands in
 * GpxProfilePanel, and SnowBlue fills the FREEZING alert pill.
 */
val SnowBlue = Color(0xFF338CF2)
val TempColor = Color(0xFFE67333)
val HumidColor = Color(0xFF4099D9)
val WeatherOrange = Color(0xFFFF9500)
val WeatherYellow = Color(0xFFFFCC00)

val FirGreen = Color(0xFF3E6B6B)

/**
 * Two-button pill for the activity strings "running" and "cycling". A button is highlighted only
 * when [activity] equals its string, so any other value leaves both plain. Tapping reports the
 * button's string through [onChange] even when it is already selected.
 */
@Composable
fun ActivityToggle(activity: String, onChange: (String) -> Unit) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant, RectangleShape),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ToggleBtn("\uf70c", activity == "running") { onChange("running") }
        ToggleBtn("\uf206", activity == "cycling") { onChange("cycling") }
    }
}

/**
 * Coloured pill for one climate alert. The when is an expression over the enum and must stay
 * exhaustive, so every alert value needs a branch giving its icon, label resource and background.
 */
@Composable
fun AlertPill(alert: RouteProfileService.ClimateAlert) {
    val (icon, labelRes, color) = when (alert) {
        RouteProfileService.ClimateAlert.DANGEROUS_HEAT ->
            Triple("\uf06d" /* fire */, R.string.climate_dangerous_heat, Color(0xFFCC1F1F))
        RouteProfileService.ClimateAlert.HEATWAVE ->
            Triple("\uf06d" /* fire */, R.string.climate_heatwave, Color(0xFFE6730F))
        RouteProfileService.ClimateAlert.DANGEROUS_CHILL ->
            Triple("\uf2dc" /* snowflake */, R.string.climate_dangerous_chill, Color(0xFF1A3FB3))
        RouteProfileService.ClimateAlert.FREEZING ->
            Triple("\uf2dc" /* snowflake */, R.string.climate_freezing, SnowBlue)
        RouteProfileService.ClimateAlert.STORM ->
            Triple("\uf0e7" /* bolt */, R.string.climate_storm, Color(0xFF734DB3))
        RouteProfileService.ClimateAlert.HEAVY_RAIN ->
            Triple("\uf73d" /* cloud-rain */, R.string.climate_heavy_rain, Color(0xFF3372C7))
        RouteProfileService.ClimateAlert.SNOW ->
            Triple("\uf2dc" /* snowflake */, R.string.climate_snow, Color(0xFF5999D9))
    }
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(color)
            .padding(horizontal = 9.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FaIcon(icon, size = 12.dp, color = Color.White)
        Text(
            stringResource(labelRes),
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * Shows a horizontally scrolling row of alert pills followed by at most one season pill. Nothing
 * is composed, not even the leading spacer, when the forecast is null or has neither alerts nor a
 * seasonal anomaly.
 */
@Composable
fun ClimateBanner(forecast: RouteProfileService.Forecast?) {
    val alerts = forecast?.alerts ?: emptyList()
    val season = forecast?.seasonalAnomaly
    if (alerts.isEmpty() && season == null) return
    Spacer(Modifier.height(6.dp))
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (a in alerts) AlertPill(a)
        // The anomaly triple is passed in order as the kind, tempAtMaxC and tempAtMinC of
        // SeasonPill.
        season?.let { SeasonPill(it.first, it.second, it.third) }
    }
}

/**
 * Small tinted tile with an icon-and-value row over an uppercased caption. The caller's modifier
 * is applied first, so its width or weight comes before the clip and padding.
 */
@Composable
fun ConditionCell(
    label: String,
    value: String?,
    modifier: Modifier,
    icon: @Composable () -> Unit,
) {
    val onSurface = MaterialTheme.colorScheme.onSurface
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(onSurface.copy(alpha = 0.05f))
            .padding(horizontal = 9.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(1.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The fixed 17 dp row height keeps tiles the same height whether or not a value is shown.
        // A null value leaves only the icon.
        Row(
            modifier = Modifier.height(17.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            icon()
            if (value != null) {
                Text(
                    text = value,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
        Text(
            text = label.uppercase(),
            fontSize = 8.5.sp,
            letterSpacing = 0.7.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
        )
    }
}

/**
 * Profile panel of a route or trace shown on the map: name, distance, D+, the elevation
 * profile (touching it moves the map cursor through [onScrub], releasing calls [onScrubEnd]) and
 * the surface mix when the payload carries one. [onExpand] opens the full route profile,
 * [onClose] hides the panel; [isExpanded] draws a taller profile.
 */
@Composable
fun GpxProfilePanel(
    payload: GpxImportPayload,
    isFullscreen: Boolean,
    isExpanded: Boolean,
    onExpand: () -> Unit,
    onClose: () -> Any?,
    onScrub: (Double, Double) -> Unit,
    onScrubEnd: () -> Any?,
) {
    // Built once per payload. It walks every coordinate, adds the haversine step divided by 1000
    // to a running km total, and emits a point only for coordinates that carry an elevation.
    val points = remember(payload) {
        val out = ArrayList<ElevationPointK>()
        var km = 0.0
        // Distance is added before the elevation check, so coordinates without elevation still
        // count toward the km of the next emitted point.
        payload.coords.forEachIndexed { i, c ->
            if (i > 0) km += haversine(payload.coords[i - 1], c) / 1000.0
            val ele = c.ele ?: return@forEachIndexed
            val prev = out.lastOrNull()
            // Slope is the percent grade from the previous emitted point: metres of rise over km
            // times 10. For example, 50 m gained over 0.5 km gives 50 / 5 = 10 %. The first point,
            // or one at the same km, gets 0.
            val slope = if (prev != null && km - prev.distance > 0.0) (ele - prev.elevation) / ((km - prev.distance) * 10.0) else 0.0
            // Bands use the absolute grade, so climbs and descents are coloured alike: 15 % or
            // more is red, 8 % up to 15 % is orange and anything lower is green. The 10 % example
            // above is orange.
            val color = when { kotlin.math.abs(slope) >= 15 -> Color(0xFFD32F2F); kotlin.math.abs(slope) >= 8 -> WeatherOrange; else -> FirGreen }
            out += ElevationPointK(km, ele, slope, color, c.lat, c.lon)
        }
        out
    }
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(payload.name, fontWeight = FontWeight.Bold, maxLines = 1)
                // The subtitle is always in kilometres and metres. The up-arrow gain part is left
                // out when the payload reports no gain.
                Text(distText(payload.getDistanceKm(), false) + (payload.getElevationGainM()?.let { "  \u2191 " + eleText(it.toDouble(), false) } ?: ""),
                    fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The expand button is hidden in fullscreen, while the close button is always shown.
            if (!isFullscreen) IconButton(onExpand) { Icon(Icons.Filled.OpenInFull, null) }
            IconButton({ onClose() }) { Icon(Icons.Filled.Close, null) }
        }
        // The chart is taller when expanded or fullscreen. The canvas reports the touched point,
        // and a null point, which ends the touch, maps to onScrubEnd.
        ElevationProfileCanvas(points, false, Modifier.fillMaxWidth(), if (isExpanded || isFullscreen) 200.dp else 110.dp, payload.getElevationGainM()?.toDouble()) { p ->
            if (p == null) onScrubEnd() else onScrub(p.lat, p.lng)
        }
        // The surface row is drawn only when the value is a non-empty Map. The unchecked cast
        // tests only that it is a Map, not its key and value types.
        @Suppress("UNCHECKED_CAST")
        (payload.surface as? Map<String, Double>)?.takeIf { it.isNotEmpty() }?.let { SurfaceRow(it) }
    }
}

/**
 * One-line SAC summary for the highest level on the route. Levels 4 and up switch the icon, level
 * text and description to orange.
 */
@Composable
fun SacRow(info: RouteAttributesResponse.SacInfo) {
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
        // Levels 1 to 5 map to their own strings, and any other value takes the sixth.
        val key = when (info.max) {
            1 -> R.string.sac_t1; 2 -> R.string.sac_t2; 3 -> R.string.sac_t3
            4 -> R.string.sac_t4; 5 -> R.string.sac_t5; else -> R.string.sac_t6
        }
        Text(
            "· ${stringResource(key)}",
            color = if (isMax) orange else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.sp,
        )
        // kmByLevel is keyed by the level as a string. The distance is shown only when the entry
        // exists and is at least 0.05 km, formatted with one decimal.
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
    // WARM, HOT and VERY_HOT count as hot: they get the first arrow icon, the "max" reference
    // label and the interpolated colour. COLD and VERY_COLD get the other icon, "min" and a fixed
    // colour.
    val isHot = kind == RouteProfileService.SeasonKind.HOT
        || kind == RouteProfileService.SeasonKind.VERY_HOT
        || kind == RouteProfileService.SeasonKind.WARM

    val icon = if (isHot) "\uF062" else "\uF063"
    val labelRes = when (kind) {
        RouteProfileService.SeasonKind.VERY_HOT -> R.string.season_very_hot
        RouteProfileService.SeasonKind.HOT      -> R.string.season_hot
        RouteProfileService.SeasonKind.WARM     -> R.string.season_warm
        RouteProfileService.SeasonKind.COLD     -> R.string.season_cold
        RouteProfileService.SeasonKind.VERY_COLD -> R.string.season_very_cold
    }

    val refLabel = if (isHot) "max" else "min"
    // The reference text reads tempAtMinC for both labels and is null when that value is missing.
    val refStr = tempAtMinC?.let { "$refLabel ${it.roundToInt()}°" }

    // The centre value is rounded and gets an explicit plus only when positive. For example, 2.4
    // gives "+2°" and -0.4 gives "0°".
    val centerStr = tempAtMaxC?.let { t ->
        val r = t.roundToInt()
        if (r > 0) "+$r°" else "$r°"
    }
    // With both values present the result reads "min -3° (+2°)". With only the centre it reads
    // "+2°C". Otherwise it is the reference alone, or null, in which case no temperature text is
    // composed.
    val tempStr = when {
        refStr != null && centerStr != null -> "$refStr ($centerStr)"
        refStr == null && centerStr != null -> "${centerStr}C"
        else -> refStr
    }

    val pillColor: Color = if (kind == RouteProfileService.SeasonKind.COLD ||
        kind == RouteProfileService.SeasonKind.VERY_COLD
    ) {
        Color(0xFF5C4DA8)
    } else {
        // Hot kinds map tempAtMaxC linearly across three RGB stops at 4.0, 6.5 and 9.0, clamped at
        // both ends.
        val stops = listOf(
            4.0 to Triple(0.800f, 0.560f, 0.020f), // gold
            6.5 to Triple(0.925f, 0.404f, 0.180f), // orange
            9.0 to Triple(0.357f, 0.310f, 0.660f), // purple
        )
        // Without a temperature, WARM and HOT take their own stop values and VERY_HOT takes the
        // top stop, so each shows a pure stop colour.
        val t = tempAtMaxC ?: when (kind) {
            RouteProfileService.SeasonKind.HOT  -> 6.5
            RouteProfileService.SeasonKind.WARM -> 4.0
            else                                -> 9.0
        }
        when {
            t <= stops.first().first ->
                stops.first().second.let { Color(it.first, it.second, it.third) }
            else -> {
                // This branch runs only for t above the first stop, so a match gives i of at least
                // 1 and stops[i - 1] exists. No match means t is above 9.0, which takes the last
                // colour.
                val i = stops.indexOfFirst { t <= it.first }
                if (i < 0) stops.last().second.let { Color(it.first, it.second, it.third) }
                else {
                    val (t0, c0) = stops[i - 1]
                    val (t1, c1) = stops[i]
                    // Example: t = 5.25 lies between 4.0 and 6.5, so frac = 1.25 / 2.5 = 0.5 and
                    // red = 0.800 + 0.125 × 0.5 = 0.8625, halfway from gold to orange.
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
    profile: List<com.example.isomaps.model.ElevationPointK>,
    distances: List<Double>,
    totalDistanceKm: Double,
    isImperial: Boolean,
    hover: ProfPoint?,
) {
    val textColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.40f)
    // The plot is normalised to the profile's own min–max, so the drawn line has the same shape in
    // either unit.
    val unitMul = if (isImperial) 3.28084 else 1.0

    // The draw lambda is rebuilt only when one of the listed inputs changes, so recompositions
    // with equal inputs reuse it.
    val onDraw: DrawScope.() -> Unit = remember(profile, unitMul, totalDistanceKm, distances, hover, textColor) {
        {
            val w = size.width
            val pad = 4.dp.toPx()
            val plotH = size.height - 2 * pad
            val elevs = profile.map { it.elevation * unitMul }
            // Drawing needs at least two elevations and a distance for each of them, otherwise the
            // canvas stays empty. distances[i] is the x position of profile[i].
            if (elevs.size >= 2 && distances.size >= elevs.size) {
                val vLo = elevs.min()
                // A flat profile would give a zero range. Clamping the range to 1 avoids dividing
                // by zero and draws the line along the bottom.
                val range = (elevs.max() - vLo).let { if (it < 1e-6) 1.0 else it }

                fun xAt(d: Double): Float {
                    // This guards against a zero total distance. x is the share of the total
                    // scaled to the width, so 2.5 of 10 km on 400 px gives 100.
                    val tot = if (totalDistanceKm < 1e-6) 1e-6 else totalDistanceKm
                    return (d / tot).toFloat() * w
                }

                // Maps a value to a y coordinate; higher values are drawn nearer the top.
                fun yAt(v: Double, top: Float, h: Float): Float {
                    // Example: low 100, range 50, value 125, top 4 and height 100 give norm 0.5
                    // and y 54. coerceIn keeps out-of-range values inside the plot.
                    val norm = 1f - ((v - vLo) / range).toFloat()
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
                    // The hover marker is a full-height vertical line that uses the same x scale
                    // as the profile.
                    val hx = xAt(hover.distKm)
                    drawLine(textColor, Offset(hx, 0f), Offset(hx, size.height), strokeWidth = 1.dp.toPx())
                }
            }
        }
    }
    androidx.compose.foundation.Canvas(Modifier.fillMaxSize(), onDraw = onDraw)
}

/**
 * Legend entry showing a colour dot, the label and the value rounded to a whole percent; for
 * example, 24.6 shows "25 %".
 */
@Composable
fun SurfaceLegend(color: Color, label: String, pct: Double) {
    Row(verticalAlignment=Alignment.CenterVertically, horizontalArrangement=Arrangement.spacedBy(4.dp)) {
        Box(Modifier.size(7.dp).clip(CircleShape).background(color))
        Text(label, fontSize=10.sp, color=MaterialTheme.colorScheme.onSurfaceVariant)
        Text("${(pct).roundToInt()} %", fontSize=10.sp,
            fontWeight=androidx.compose.ui.text.font.FontWeight.SemiBold,
            color=MaterialTheme.colorScheme.onSurface)
    }
}

// Barra de superficie con los tres tipos y su leyenda
@Composable
fun SurfaceRow(svc: Map<String, Double>) {
    val paved     = svc["paved"] ?: 0.0
    val compacted = svc["compacted"] ?: 0.0
    val gravel    = svc["gravel"] ?: 0.0
    // Compacted and gravel are merged into one track share, so the bar has at most three parts:
    // paved, track and dirt.
    val track     = compacted + gravel
    val dirt      = svc["dirt"] ?: 0.0
    val pavedC  = Color(0xFF9E9E9E)
    val trackC  = Color(0xFF8A6D3B)
    val dirtC   = Color(0xFF2E6B4F)
    val total   = paved + track + dirt
    // Nothing is drawn when the three shares add up to 1 or less.
    if (total <= 1.0) return
    Column(Modifier, Arrangement.Top, Alignment.Start) {
        // Barra proporcional a cada tipo de superficie
        Row(Modifier.fillMaxWidth().height(5.dp).clip(RoundedCornerShape(3.dp)), Arrangement.Start, Alignment.Top) {
            // Each present share becomes a box weighted by its value, so the widths are
            // proportional. Zero shares are skipped because Compose rejects a weight that is not
            // positive. For example, paved 60, compacted 10, gravel 15 and dirt 15 give a 60 : 25
            // : 15 bar.
            if (paved > 0)    Box(Modifier.weight(paved.toFloat()).fillMaxHeight().background(pavedC))
            if (track > 0) Box(Modifier.weight(track.toFloat()).fillMaxHeight().background(trackC))
            if (dirt > 0)  Box(Modifier.weight(dirt.toFloat()).fillMaxHeight().background(dirtC))
        }
        Spacer(Modifier.height(4.dp))
        Row(Modifier, Arrangement.spacedBy(10.dp), Alignment.CenterVertically) {
            // A legend entry needs a share of at least 1, while the bar shows any positive share.
            // A 0.5 share therefore gets a sliver of bar but no label.
            if (paved >= 1)   SurfaceLegend(pavedC, stringResource(R.string.gpx_surface_paved), paved)
            if (track >= 1) SurfaceLegend(trackC, stringResource(R.string.gpx_surface_track), track)
            if (dirt >= 1)  SurfaceLegend(dirtC, stringResource(R.string.gpx_surface_trail), dirt)
        }
    }
}

// Chip de texto
@Composable
fun TextChip(text: String, onClick: () -> Unit) {
    Box(Modifier.clip(RoundedCornerShape(20.dp))
        .background(MaterialTheme.colorScheme.surfaceVariant)
        .clickable { onClick() }
        .padding(horizontal=12.dp, vertical=8.dp)) {
        Text(text, fontSize=11.sp, style=MaterialTheme.typography.labelMedium,
            maxLines=1, softWrap=false)
    }
}

// Botón de toggle con icono Font Awesome
@Composable
fun ToggleBtn(faIcon: String, active: Boolean, onClick: () -> Unit) {
    // Active buttons get the primary background and onPrimary tint. Inactive ones are transparent,
    // so the surrounding toggle background shows through.
    Box(Modifier.clip(RoundedCornerShape(20.dp))
        .background(if (active) MaterialTheme.colorScheme.primary else Color.Transparent)
        .clickable { onClick() }
        .padding(horizontal=10.dp, vertical=7.dp),
        contentAlignment=Alignment.Center) {
        FaIcon(faIcon, size=12.dp, color=if(active) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * Returns the hours a start can be picked for on the given day. That is from the current hour to
 * 23 when the day is today, otherwise all 24; at 14:30 today it returns 14 through 23. Both use
 * the device's default time zone.
 */
fun availableHours(dateMillis: Long): List<Int> {
    val now = System.currentTimeMillis()
    val minHour = if (sameDay(dateMillis, now)) {
        java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY)
    } else 0
    return (minHour..23).toList()
}

/**
 * Formats with the default locale, so the decimal separator follows it; 10 km in miles gives "6.2
 * mi".
 */
fun distText(km: Double, miles: Boolean): String =
    if (miles) "%.1f mi".format(km*0.621371) else "%.1f km".format(km)

/**
 * Both units round to whole numbers; 1000 m in feet gives "3281 ft".
 */
fun eleText(m: Double, feet: Boolean): String =
    if (feet) "${(m*3.28084).roundToInt()} ft" else "${m.roundToInt()} m"

// Helpers of the GPX profile panel: colour ramp lookup,
// forecast value lookups by distance, and the text formatting for time, snow, speed and wind.

// Colour stops for snow depth in cm.
@JvmField
val snowRamp: List<Pair<Number, Color>> = listOf(
    0   to Color(0xFF8F8070),
    5   to Color(0xFFB6A482),
    15  to Color(0xFFD9C39D),
    30  to Color(0xFFF0DCA8),
    60  to Color(0xFFF7EFC7),
    100 to Color(0xFFD6D5CB)
)

/**
 * Maps snow depth in cm to a colour. Zero or less takes the first stop, depths up to 100 are
 * blended linearly between the two stops around them, and deeper snow takes the last stop. For
 * example, 10 cm lies between 5 and 15, giving t = 0.5, halfway between those colours.
 */
fun exolabsSnowColor(cm: Double): Color {
    if (cm <= 0.0) return snowRamp.first().second
    for (i in 1 until snowRamp.size) {
        val (c0, col0) = snowRamp[i - 1]
        val (c1, col1) = snowRamp[i]
        val hi0 = c0.toDouble(); val hi1 = c1.toDouble()
        if (cm <= hi1) {
            val t = ((cm - hi0) / (hi1 - hi0)).toFloat().coerceIn(0f, 1f)
            return lerp(col0, col1, t)
        }
    }
    return snowRamp.last().second
}

/** Hour label such as "08:00" for the given timestamp. */
fun hourLabel(ms: Long): String =
    "%02d:00".format(java.util.Calendar.getInstance().apply { timeInMillis = ms }.get(java.util.Calendar.HOUR_OF_DAY))

/** Humidity at the forecast point nearest [atKm] (last point when null), falling back
 *  to the average humidity. null = no data. */
fun humidityAt(f: RouteProfileService.Forecast?, atKm: Double?): Int? {
    if (f == null) return null
    val pts = f.points
    if (pts.isNullOrEmpty()) return f.humidityAvgPct
    // Picks the nearest forecast point by absolute distance difference, the earlier one on ties; a
    // null atKm means the end of the route. A point without humidity falls back to the average.
    val p = when {
        atKm == null -> pts.last()
        else -> pts.minByOrNull { abs(it.distanceKm - atKm) }
    }
    return p?.humidityPct ?: f.humidityAvgPct
}

/**
 * Null shows an em dash.
 */
fun humidityText(pct: Int?): String = pct?.let { "$it%" } ?: "\u2014"

/**
 * Shows a range from the depth rounded to the nearest 5 cm (at least 1) up to the depth plus 40,
 * also rounded to 5. For example, 12 cm gives 10–50 cm and 0.8 cm gives 1–40 cm. Once the lower
 * bound reaches 100 the range switches to metres, so 120 cm gives 1.2–1.6 m.
 */
fun snowText(cm: Double?): String {
    if (cm == null) return "\u2014"
    // Depths up to 0.5 cm read as no snow.
    if (cm <= 0.5) return "0 cm"
    val lo = max(1, (Math.round(cm / 5.0) * 5L).toInt())
    val hi = (Math.round((cm + 40.0) / 5.0) * 5L).toInt()
    return if (lo >= 100) "%.1f\u2013%.1f m".format(lo / 100.0, hi / 100.0)
           else "$lo\u2013$hi cm"
}

/** Vindhastighet: avrundat till hela km/h. */
fun windText(kmh: Double?): String =
    if (kmh != null) "${kmh.roundToInt()} km/h" else "\u2014"

/**
 * Whole values print without decimals and other values with one. For example, 12 km/h gives "12
 * km/h", while in mph 7.456 gives "7.5 mph".
 */
fun speedLabel(kmh: Double, useMph: Boolean): String {
    val value = if (useMph) kmh * 0.621371 else kmh
    val unit = if (useMph) "mph" else "km/h"
    return if (value == value.toLong().toDouble()) "%.0f %s".format(value, unit)
           else "%.1f %s".format(value, unit)
}

/** Selectable speeds in km/h for the given activity. */
fun speedOptionsKmh(activity: String): List<Double> {
    // Cycling gives 12 to 48 km/h in steps of 4 (10 values). Any other activity gives 2 to 50 in
    // steps of 2 (25 values).
    if (activity == "cycling") {
        return generateSequence(12.0) { it + 4.0 }.takeWhile { it <= 50.0 }.toList()
    }
    return generateSequence(2.0) { it + 2.0 }.takeWhile { it <= 50.0 }.toList()
}

/**
 * Uses the same nearest-point lookup as humidityAt. It falls back to the forecast-wide code when
 * there are no points or the chosen point has no code.
 */
fun weatherCodeAt(f: RouteProfileService.Forecast?, atKm: Double?): Int? {
    if (f == null) return null
    val pts = f.points
    if (pts.isNullOrEmpty()) return f.weatherCode
    val p = when {
        atKm == null -> pts.last()
        else -> pts.minByOrNull { abs(it.distanceKm - atKm) }
    }
    return p?.weatherCode ?: f.weatherCode
}

/** Snow depth at [atKm] along the trip (the end of the trip when null). null = no data. */
fun snowAt(forecast: List<Number>?, atKm: Double?, tripKm: Double): Double? {
    // An empty forecast returns null here, whereas snowAtFraction returns 0 for the same case.
    if (forecast.isNullOrEmpty()) return null
    // Converts atKm to a share of the trip, so 2.5 km on a 10 km trip gives 0.25. A null atKm uses
    // 1, the last sample, and tripKm is floored at 1e-6 to avoid dividing by zero.
    val f = if (atKm == null) 1f else (atKm / tripKm.coerceAtLeast(1e-6)).toFloat()
    return snowAtFraction(f, forecast)
}

/**
 * Samples are treated as evenly spaced along the route. The fraction is clamped to 0..1 and
 * rounded to the nearest index, so 0.25 over 20 samples gives round(4.75) = 5.
 */
fun snowAtFraction(fraction: Float, forecast: List<Number>?): Double {
    if (forecast.isNullOrEmpty()) return 0.0
    val i = (fraction.coerceIn(0f, 1f) * (forecast.size - 1))
        .roundToInt().coerceIn(0, forecast.size - 1)
    return forecast[i].toDouble()
}

/** Time from the first ETA to the position at [atKm] (the end when null), interpolated
 *  between forecast points; "\u2014" without enough ETA data. */
fun passageTime(f: RouteProfileService.Forecast?, atKm: Double?): String {
    if (f == null) return "\u2014"
    // Only points that carry an ETA are considered, and fewer than two give no time.
    val etaPts = f.points?.filter { it.etaMs != null } ?: return "\u2014"
    if (etaPts.size < 2) return "\u2014"
    val startMs = etaPts.first().etaMs!!
    val etaMs = when {
        atKm == null -> etaPts.last().etaMs!!
        else -> run {
            // Brackets atKm between the last point at or before it and the first at or after it,
            // then interpolates the ETA linearly. For example, 10 km at 1000 s and 20 km at 3000 s
            // put 15 km at 2000 s.
            val before = etaPts.lastOrNull { it.distanceKm <= atKm }
            val after = etaPts.firstOrNull { it.distanceKm >= atKm }
            if (before != null && after != null && after.distanceKm > before.distanceKm) {
                val f = (atKm - before.distanceKm) / (after.distanceKm - before.distanceKm)
                (before.etaMs!! + (after.etaMs!! - before.etaMs!!) * f).toLong()
            } else {
                // An exact hit on a point uses that point's ETA, and a position past the last
                // point uses the last ETA. A position before the first point uses the start, which
                // reads as 0 min.
                before?.etaMs ?: etaPts.first().etaMs!!
            }
        }
    }
    // Elapsed time is never negative
    val totalSec = ((etaMs - startMs) / 1000L).coerceAtLeast(0L)
    // Example: 3900 s gives 1 h and 5 min, shown as "1h05", and 2700 s gives "45 min".
    val hh = totalSec / 3600
    val mm = (totalSec % 3600) / 60
    return when {
        hh > 0 -> "${hh}h%02d".format(mm)   // 1h54
        else -> "$mm min"
    }
}

/** True when both timestamps fall on the same calendar day. */
fun sameDay(a: Long, b: Long): Boolean {
    // Both calendars use the default time zone, so the answer depends on the device's zone.
    val ca = java.util.Calendar.getInstance().apply { timeInMillis = a }
    val cb = java.util.Calendar.getInstance().apply { timeInMillis = b }
    return ca.get(java.util.Calendar.YEAR) == cb.get(java.util.Calendar.YEAR) &&
        ca.get(java.util.Calendar.DAY_OF_YEAR) == cb.get(java.util.Calendar.DAY_OF_YEAR)
}

/** Snow level (cm) at [fraction] of the route from samples (fraction of the route, cm), nearest sample. */
@JvmName("snowAtFractionOfSamples")
fun snowAtFraction(fraction: Float, snowLine: List<Pair<Float, Double>>): Double =
    snowLine.minByOrNull { abs(it.first - fraction) }?.second ?: 0.0

/**
 * Uses the same x mapping as xAt in the first SnowElevationChart: the share of the total distance
 * times the width, with a zero total guarded.
 */
fun snowElevationChartXAt(totalKm: Double, chartW: Float, distKm: Double): Float =
    (distKm / (if (totalKm < 1e-6) 1e-6 else totalKm)).toFloat() * chartW

/**
 * Same as yAt but without the clamp, so values outside eleMin..eleMin + eleRange fall outside
 * padTop..padTop + chartH.
 */
fun snowElevationChartYAt(eleMin: Double, eleRange: Double, ele: Double, padTop: Float, chartH: Float): Float =
    padTop + (1f - ((ele - eleMin) / eleRange).toFloat()) * chartH

/** Elevation profile coloured by the snow along the route ([SnowElevationDrawer]), with the scrub marker. */
@Composable
@JvmName("SnowElevationChartOfSnowLine")
fun SnowElevationChart(pts: List<ProfPoint>, snowLine: List<Pair<Float, Double>>, totalKm: Double, showSurface: Boolean, coordInfo: ProfPoint?) {
    // Both SnowElevationChart overloads erase to the same JVM signature, hence the separate
    // JvmName. Fewer than two points compose nothing, and the drawer is rebuilt only when its
    // inputs or the scrub colour change.
    if (pts.size < 2) return
    val scrubColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
    val draw = remember(pts, totalKm, snowLine, coordInfo, scrubColor) { SnowElevationDrawer(pts, totalKm, snowLine, coordInfo, 1.0, scrubColor) }
    androidx.compose.foundation.Canvas(Modifier.fillMaxWidth().height(if (showSurface) 120.dp else 100.dp), onDraw = draw)
}

/**
 * Offline-map coverage along the route: a green strip with the uncovered sections in orange
 * (positions relative to the last section end) and, while a download for them runs, its
 * [progress] (0..1) drawn over it.
 */
@Composable
fun CoverageStrip(coverage: RouteProfileService.Coverage, progress: Double) {
    // Positions are scaled to the largest segment end. With no segments, or a non-positive end,
    // nothing is drawn.
    val end = coverage.segments.maxOfOrNull { it.toKm }?.takeIf { it > 0 } ?: return
    androidx.compose.foundation.Canvas(Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp))) {
        drawRect(IsomapsGreen)
        for (s in coverage.segments) {
            // Example: with end at 40 km, a 10–20 km segment on a 200 px strip is an orange block
            // starting at x 50 and 50 px wide.
            val x0 = (s.fromKm / end).toFloat() * size.width
            drawRect(IsomapsOrange, Offset(x0, 0f), androidx.compose.ui.geometry.Size(((s.toKm - s.fromKm) / end).toFloat() * size.width, size.height))
        }
        // The white overlay runs from the left edge across progress times the width, with progress
        // clamped to 0..1. Zero progress draws no overlay.
        if (progress > 0) drawRect(Color.White.copy(alpha = 0.45f), size = androidx.compose.ui.geometry.Size(progress.toFloat().coerceIn(0f, 1f) * size.width, size.height))
    }
}

/**
 * The profile panel as a draggable sheet: a handle (dragging it reports [onSheetDragStart] /
 * [onSheetDragEnd]), the header of [GpxProfilePanel] and, unless [isMinimized], [panelBody].
 * Minimized, the header alone reports its touches through [onMinimizedPointerDown] / [onMinimizedPointerMove].
 */
@Composable
fun GpxProfilePanel(
    payload: GpxImportPayload, isFullscreen: Boolean, isExpanded: Boolean, onExpand: () -> Unit, onCollapse: () -> Unit,
    panelBody: @Composable () -> Unit, onSheetDragStart: () -> Unit, onSheetDragEnd: () -> Unit,
    onMinimizedPointerDown: () -> Unit, onMinimizedPointerMove: () -> Unit, isDragging: Boolean, isMinimized: Boolean, minimizedRevision: Long?,
) {
    // The sheet turns slightly translucent while it is being dragged.
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface.copy(alpha = if (isDragging) 0.9f else 1f))) {
        Box(Modifier.fillMaxWidth().height(18.dp).pointerInput(Unit) {
            // Each drag event that moves more than 8 px up calls onExpand, and one that moves more
            // than 8 px down calls onCollapse. A long drag can therefore call them several times,
            // while smaller moves call neither.
            detectVerticalDragGestures(onDragStart = { onSheetDragStart() }, onDragEnd = { onSheetDragEnd() }) { _, dy -> if (dy < -8) onExpand() else if (dy > 8) onCollapse() }
        }, contentAlignment = Alignment.Center) { Box(Modifier.size(36.dp, 4.dp).clip(RoundedCornerShape(2.dp)).background(MaterialTheme.colorScheme.outline)) }
        if (isMinimized) {
            // Changing minimizedRevision drops and recreates this subtree, which restarts its
            // gesture detection.
            key(minimizedRevision) {
                // The drag start and each later move are reported, but the move deltas are not
                // passed on.
                Box(Modifier.pointerInput(Unit) { detectDragGestures(onDragStart = { onMinimizedPointerDown() }) { _, _ -> onMinimizedPointerMove() } }) {
                    // The header is always drawn unexpanded, its close button calls onCollapse,
                    // and its scrub callbacks do nothing.
                    GpxProfilePanel(payload, isFullscreen, false, onExpand, onCollapse, { _, _ -> }, {})
                }
            }
        } else panelBody()
    }
}
