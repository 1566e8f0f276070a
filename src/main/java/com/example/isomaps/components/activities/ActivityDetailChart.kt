/*
 * Turns recorded hike points into sampled chart points and heart-rate-over-time points, then draws
 * them as an interactive MPAndroidChart line chart inside Compose. buildChartPoints resamples the
 * track about every 50 m and works out cumulative distance, speed, slope and elapsed time;
 * ActivityDetailChart turns the available series into toggle chips and passes the chosen ones to
 * buildPortraitChartData, which rebuilds the chart's data sets and axes. The chip states are read
 * once from SharedPreferences through loadToggles and written back in full by saveToggles on every
 * tap. Tapping the chart sets a selected distance, which picks the nearest point for the value
 * cells and is reported to the caller as coordinates.
 */
package com.example.isomaps.components.activities

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.isomaps.data.GoalsStore
import com.example.isomaps.model.GradientSegment
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.WeatherPoint
import com.example.isomaps.util.CYCLING_SLUGS
import com.example.isomaps.util.gradientTierColor
import com.example.isomaps.util.weatherCodeEmoji
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.isomaps.R
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Series colours shared by the toggle chips, the hovered-value cells and the chart data sets, so
 * each series looks the same everywhere.
 */
val COLOR_ALTITUDE = Color(0xFF2E7D32)
val COLOR_CARDIO   = Color(0xFFE53935)
val COLOR_SPEED    = Color(0xFF5C6BC0)
val COLOR_CADENCE  = Color(0xFF009688)  // teal
val COLOR_POWER    = Color(0xFFFF9800)  // orange vif

/**
 * Sport slugs that default to pace display (time per distance) instead of speed. Used only when
 * the caller passes a null isPaceMode.
 */
val PACE_SLUGS_FALLBACK = setOf("running","trail-running","walk","hiking","nordic-walking","snowshoeing","orienteering")

/**
 * One resampled track sample. distanceKm is cumulative from the start and is the chart's x value.
 * slopePct is the unsigned slope from the previous kept sample. elapsedSec is counted from the
 * first timed point and is null when this point has no time.
 */
data class ChartPoint(
    val distanceKm: Double, val elevation: Double,
    val heartRate: Int?, val speedMps: Double?, val cadence: Int?, val power: Int?,
    val lat: Double, val lon: Double,
    val slopePct: Double = 0.0, val elapsedSec: Long? = null,
)
/**
 * A heart-rate reading placed on a time axis in minutes, counted from the first reading that has a
 * time.
 */
data class HrTimePoint(val heartRate: Int, val timeMinutes: Double)
/**
 * Persisted visibility of each chart series. The defaults here match the fallback values used by
 * loadToggles.
 */
internal data class ChartToggles(
    val altitude: Boolean = true, val cardio: Boolean = true, val speed: Boolean = true,
    val gradient: Boolean = false, val weather: Boolean = false, val cadence: Boolean = false, val power: Boolean = false,
)
/**
 * One label/value cell in the hovered-point readout, with separate colours for the small label and
 * the bold value.
 */
private data class DragCell(val label: String, val value: String, val labelColor: Color, val valueColor: Color)

/**
 * Returns an empty list for fewer than two points, because distance and slope both need a previous
 * point.
 */
fun buildChartPoints(hikePoints: List<HikePoint>): List<ChartPoint> {
    if (hikePoints.size < 2) return emptyList()

    // 1. Distance cumulative : distance stockée si dispo, sinon haversine
    val cumulDist = DoubleArray(hikePoints.size) { 0.0 }
    // Each step uses the point's stored distance when present, otherwise the haversine
    // great-circle distance in metres (Earth radius 6,371 km). Example: two points 0.001° of
    // latitude apart and with no stored distance add about 111 m.
    for (i in 1 until hikePoints.size) {
        val d = hikePoints[i].distance
        val step = if (d != null) d else {
            val R=6_371_000.0
            val lat1=hikePoints[i-1].lat;val lon1=hikePoints[i-1].lon
            val lat2=hikePoints[i].lat;val lon2=hikePoints[i].lon
            val dLat=Math.toRadians(lat2-lat1);val dLon=Math.toRadians(lon2-lon1)
            val a=sin(dLat/2).pow(2)+cos(Math.toRadians(lat1))*cos(Math.toRadians(lat2))*sin(dLon/2).pow(2)
            R*2*atan2(sqrt(a),sqrt(1-a))
        }
        cumulDist[i] = cumulDist[i-1] + step
    }

    // 2. Temps effectif (ms) par point, 0 si absent ; vitesse calculée seulement si la majorité des points est datée
    val tsArr = LongArray(hikePoints.size) { hikePoints[it].effectiveTime ?: 0L }
    // Speed is computed only when more than half of the points have a positive time. For 10 points
    // this needs at least 6 timed points, since 10 / 2 = 5.
    val hasTime = tsArr.count { it > 0L } > hikePoints.size / 2

    // 3. Subsample ~50m
    val indices = ArrayList<Int>(); indices.add(0)
    // Keeps index 0, then each point at least 50 m past the last kept one, plus the final point in
    // every case. Example: cumulative distances 0, 20, 45, 60, 90, 115 m keep indices 0, 3 (60 m)
    // and 5 (115 m, which is also the last point).
    for (i in 1 until hikePoints.size)
        if (cumulDist[i] - cumulDist[indices.last()] >= 50.0 || i == hikePoints.size-1)
            indices.add(i)

    // 4. Premier temps valide, origine du temps écoulé
    val startTs = tsArr.firstOrNull { it > 0L }

    // Kept points with no elevation value are dropped, so the result can be shorter than indices.
    // The neighbours used for speed and slope are still taken from indices, not from the filtered
    // output.
    return indices.mapNotNull { i ->
        val elevation = hikePoints[i].elevation_smoothed ?: hikePoints[i].effectiveElevation ?: return@mapNotNull null
        // Vitesse sur une fenêtre de ±2 échantillons
        val speedMps = if (hasTime) {
            // Speed window: up to two kept samples on each side, clamped at both ends of the
            // track. Example: a 200 m gap covered between timestamps 80 s apart gives 2.5 m/s.
            // Spans of 0.5 s or less give null instead of dividing by a near-zero time.
            val wS = max(0, indices.indexOf(i)-2); val wE = min(indices.size-1, indices.indexOf(i)+2)
            val iS = indices[wS]; val iE = indices[wE]
            val dt = (tsArr[iE]-tsArr[iS])/1000.0; val dDist = cumulDist[iE]-cumulDist[iS]
            if (dt > 0.5) dDist/dt else null
        } else null

        // Pente instantanée via élévation lissée
        val slopeInstant = if (i > 0) {
            // Slope is measured against the previous kept sample, about 50 m back. Its elevation
            // falls back to 0.0 when both of its elevation fields are null.
            val dDist = cumulDist[i] - cumulDist[indices[indices.indexOf(i) - 1]]
            val dElev = elevation - (hikePoints[indices[indices.indexOf(i) - 1]].elevation_smoothed
                ?: hikePoints[indices[indices.indexOf(i) - 1]].effectiveElevation ?: 0.0)
            // Stored as an absolute value, so climbs and descents both read positive. Example: 10
            // m of change over 100 m gives 10 %. Gaps of 0.5 m or less give 0.
            if (dDist > 0.5) Math.abs(dElev * 100.0 / dDist) else 0.0
        } else 0.0
        // elapsedSec is measured from the first point with a positive time and truncated to whole
        // seconds. It is null for points without a time, even when other points have one.
        ChartPoint(
            distanceKm   = cumulDist[i] / 1000.0,
            elevation    = elevation,
            heartRate    = hikePoints[i].heartRate,
            speedMps     = speedMps,
            cadence      = hikePoints[i].cadence,
            power        = hikePoints[i].power,
            lat          = hikePoints[i].lat,
            lon          = hikePoints[i].lon,
            slopePct     = slopeInstant,
            elapsedSec   = if (startTs != null && tsArr[i] > 0) (tsArr[i] - startTs) / 1000L else null,
        )
    }
}

/**
 * Keeps only readings with a positive heart rate. An empty result means no heart-rate chart.
 */
fun buildHrTimePoints(points: List<HikePoint>): List<HrTimePoint> {
    val withHr = points.filter { it.heartRate != null && it.heartRate!! > 0 }
    if (withHr.isEmpty()) return emptyList()
    // Each clock uses its own origin: the first non-null timestamp and the first non-null time
    // among the kept readings.
    val startTs   = withHr.firstOrNull { it.timestamp != null }?.timestamp
    val startTime = withHr.firstOrNull { it.time != null }?.time
    return withHr.mapIndexedNotNull { idx, p ->
        val hr = p.heartRate ?: return@mapIndexedNotNull null
        // timestamp is preferred and taken as seconds, so 300 s later gives 5.0 min. time is used
        // next: divided by 60,000 when its origin is over one billion, otherwise by 60. For
        // example, 120,000 units past an origin of 1.7e12 gives 2.0 min. With neither clock, the
        // list position over 60 stands in as the minute value.
        val tMin = when {
            p.timestamp != null && startTs != null    -> (p.timestamp!!.toDouble() - startTs) / 60.0
            p.time != null && startTime != null       -> (p.time!!.toDouble() - startTime) / (if (startTime > 1_000_000_000L) 60_000.0 else 60.0)
            else -> idx / 60.0
        }
        // tMin is relative to the first reading, so the chart's x axis starts near zero.
        HrTimePoint(hr, tMin)
    }
}

/**
 * Draws nothing for fewer than two points, matching the guard in buildChartPoints.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ActivityDetailChart(
    points: List<ChartPoint>,
    isImperial: Boolean,
    sportType: String?,
    isPaceMode: Boolean?,
    hideAltitude: Boolean,
    gradientSegments: List<GradientSegment>?,
    weatherPoints: List<WeatherPoint>?,
    totalAscentM: Double?,
    modifier: Modifier,
    onPointSelected: (Double?, Double?) -> Unit,
    onExpandClick: () -> Unit,
) {
    if (points.size < 2) return
    val context = LocalContext.current
    // Treats a background luminance below 0.5 as a dark theme. This only picks the grid line
    // colour and the flag passed to fullscreen.
    val isDarkTheme = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val prefs = remember(context) { GoalsStore(context) }
    // An explicit isPaceMode from the caller wins. Otherwise pace mode follows the sport slug.
    val isPaceMode = isPaceMode ?: (sportType in PACE_SLUGS_FALLBACK)
    val hasCardio   = remember(points) { points.any { it.heartRate != null && it.heartRate!! > 0 } }
    // Uses the same 0.3 m/s cut-off as the speed series and the hovered speed cell, so a chip
    // appears only when at least one point would be plotted.
    val hasSpeed    = remember(points) { points.any { it.speedMps != null && it.speedMps!! > 0.3 } }
    val hasCadence  = remember(points) { points.any { it.cadence != null && it.cadence!! > 0 } }
    val hasPower    = remember(points) { points.any { it.power != null && it.power!! > 0 } }
    val hasGradient = !gradientSegments.isNullOrEmpty()

    // Détection selon type d'activité et dénivelé
    val isCyclingSport  = sportType in CYCLING_SLUGS
    val totalElevAsc    = totalAscentM ?: 0.0
    // The gradient chip needs segments, plus either a cycling sport or at least 100 m of total
    // ascent. A null ascent counts as 0 m.
    val showGradient    = hasGradient && (isCyclingSport || totalElevAsc >= 100.0)
    val hasWeather  = !weatherPoints.isNullOrEmpty()

    // Largest non-null gradientMaxPct over all segments. It is null when there are no segments or
    // none has a maximum.
    val maxSlopePct = remember(gradientSegments) {
        gradientSegments?.mapNotNull { it.gradientMaxPct }?.maxOrNull()
    }

    // Saved preferences are read once per composition, because remember has no key. Each series
    // starts visible only if it was saved as on and data for it exists.
    val savedToggles = remember { loadToggles(context) }
    var showAltitude       by remember { mutableStateOf(savedToggles.altitude && !hideAltitude) }
    var showFC             by remember { mutableStateOf(savedToggles.cardio && hasCardio) }
    var showSpeed          by remember { mutableStateOf(savedToggles.speed && hasSpeed) }
    // Pente auto-activée pour le cyclisme
    var showGradientOverlay by remember { mutableStateOf(isCyclingSport || savedToggles.gradient) }
    // Weather starts hidden on every composition, whatever value was saved.
    var showWeather        by remember { mutableStateOf(false) }
    var showCadence        by remember { mutableStateOf(savedToggles.cadence && hasCadence) }
    var showPower          by remember { mutableStateOf(savedToggles.power && hasPower) }
    // Distance of the last sample. buildChartPoints always keeps the final track point, so this is
    // the track length whenever that point has an elevation.
    val maxDistanceKm = points.last().distanceKm
    // Distance survolée sur le graphe — -1.0 = aucun point sélectionné
    var selectedDistKm by remember { mutableStateOf(-1.0) }
    var currentZoom    by remember { mutableStateOf(1f) }
    // Picks the sample closest in distance to the selection. The selected x can come from any
    // highlightable data set, and that x may not exactly match a sample.
    val hoveredPoint = remember(selectedDistKm, points) {
        if (selectedDistKm < 0) return@remember null
        points.minByOrNull { abs(it.distanceKm - selectedDistKm) }
    }
    // Reports the hovered coordinates to the caller each time the hovered point changes, including
    // (null, null) when the selection clears.
    LaunchedEffect(hoveredPoint) { onPointSelected(hoveredPoint?.lat, hoveredPoint?.lon) }
    // Helper local : reconstruit ChartToggles depuis l'état courant mutable
    // A series with no chip here (no data, or altitude hidden) keeps its saved value.
    fun currentToggles() = ChartToggles(
        altitude = if (hideAltitude) savedToggles.altitude else showAltitude, cardio = if (hasCardio) showFC else savedToggles.cardio,
        speed = if (hasSpeed) showSpeed else savedToggles.speed, gradient = showGradientOverlay,
        weather = if (hasWeather) showWeather else savedToggles.weather, cadence = if (hasCadence) showCadence else savedToggles.cadence,
        power = if (hasPower) showPower else savedToggles.power,
    )
    val textColor = MaterialTheme.colorScheme.onSurface
    // Portrait limits the chip rows to four chips per row. Landscape lets FlowRow fill the width.
    val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

    Column(modifier = modifier) {
        // Boutons toggle + bouton d'action
        Row(
            modifier          = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // En portrait : 4 boutons max par ligne
            FlowRow(
                modifier              = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement   = Arrangement.spacedBy(4.dp),
                maxItemsInEachRow     = if (isPortrait) 4 else Int.MAX_VALUE,
            ) {
                // The altitude chip is left out entirely when the caller hides altitude, so
                // showAltitude can only change through the saved value.
                if (!hideAltitude) {
                    ToggleChip(
                        label      = stringResource(R.string.chart_toggle_altitude),
                        color      = COLOR_ALTITUDE,
                        isSelected = showAltitude,
                        onClick    = { showAltitude = !showAltitude; saveToggles(context, currentToggles()) },
                    )
                }
                if (showGradient) {
                    ToggleChip(
                        label      = stringResource(R.string.chart_toggle_gradient),
                        color      = Color(0xFFEF4444),   // rouge vif
                        isSelected = showGradientOverlay,
                        onClick    = { showGradientOverlay = !showGradientOverlay; saveToggles(context, currentToggles()) },
                    )
                }
                if (hasCardio) {
                    ToggleChip(
                        label      = stringResource(R.string.chart_toggle_cardio),
                        color      = COLOR_CARDIO,
                        isSelected = showFC,
                        onClick    = { showFC = !showFC; saveToggles(context, currentToggles()) },
                    )
                }
                if (hasSpeed) {
                    ToggleChip(
                        label      = stringResource(R.string.chart_toggle_speed),
                        color      = COLOR_SPEED,
                        isSelected = showSpeed,
                        onClick    = { showSpeed = !showSpeed; saveToggles(context, currentToggles()) },
                    )
                }
                if (hasCadence) {
                    ToggleChip(
                        label      = stringResource(R.string.chart_toggle_cadence),
                        color      = COLOR_CADENCE,
                        isSelected = showCadence,
                        onClick    = { showCadence = !showCadence; saveToggles(context, currentToggles()) },
                    )
                }
                if (hasPower) {
                    ToggleChip(
                        label      = stringResource(R.string.chart_toggle_power),
                        color      = COLOR_POWER,
                        isSelected = showPower,
                        onClick    = { showPower = !showPower; saveToggles(context, currentToggles()) },
                    )
                }
                // Toggle météo — seulement si des points météo existent
                if (hasWeather) {
                    ToggleChip(
                        label      = stringResource(R.string.chart_toggle_weather),
                        color      = Color(0xFF42A5F5),  // bleu ciel
                        isSelected = showWeather,
                        onClick    = { showWeather = !showWeather; saveToggles(context, currentToggles()) },
                    )
                }
            }
            // Fullscreen gets the data flags and display modes, not the current chip choices.
            IconButton(
                onClick  = {
                    openFullscreenChart(
                        context, points, hasCardio, hasSpeed, hasCadence, hasPower,
                        isDarkTheme, isImperial, isPaceMode,
                    )
                },
                modifier = Modifier.size(32.dp),
            ) {
                Icon(Icons.Default.Fullscreen, contentDescription = null)
            }
        }

        // Badge pente max — cyclisme, à partir de 3 %
        if (isCyclingSport && maxSlopePct != null && maxSlopePct >= 3.0) {
            Text(
                text       = stringResource(R.string.chart_max_slope, "%.1f".format(maxSlopePct)),
                fontSize   = 11.sp,
                fontWeight = FontWeight.Medium,
                color      = Color(0xFFD97706),
                modifier   = Modifier.padding(horizontal = 12.dp),
            )
        }

        // Valeurs du point survolé, par lignes de 4 cellules
        hoveredPoint?.let { pt ->
            val distUnit = if (isImperial) "mi" else "km"
            // Converts km to miles with 0.621371, so 10 km shows as 6.21 mi.
            val dist = if (isImperial) pt.distanceKm * 0.621371 else pt.distanceKm
            val hr = pt.heartRate
            // The value cell takes its colour from the fixed heart-rate bands. COLOR_CARDIO is the
            // fallback when there is no valid heart rate.
            val hrColor = if (hr != null && hr > 0) hrZoneColorFixed(hr) else COLOR_CARDIO
            // The order of the cells is duration, distance, altitude, heart rate, speed, cadence,
            // power. Each optional cell needs both its chip on and a usable value at the hovered
            // point.
            val cells = buildList {
                pt.elapsedSec?.let { sec ->
                    add(DragCell(stringResource(R.string.chart_toggle_duration), formatChrono(sec),
                        textColor.copy(alpha = 0.6f), textColor))
                }
                add(DragCell(distUnit, "%.2f".format(dist), textColor.copy(alpha = 0.6f), textColor))
                if (showAltitude) {
                    val elev = if (isImperial) pt.elevation * 3.28084 else pt.elevation
                    add(DragCell(if (isImperial) "ft" else "m", "%.0f".format(elev),
                        COLOR_ALTITUDE.copy(alpha = 0.7f), COLOR_ALTITUDE))
                }
                if (showFC && hr != null && hr > 0) {
                    add(DragCell("bpm", hr.toString(), hrColor.copy(alpha = 0.7f), hrColor))
                }
                val speed = pt.speedMps
                if (showSpeed && speed != null && speed > 0.3) {
                    val unit = if (isPaceMode) { if (isImperial) "min/mi" else "min/km" } else { if (isImperial) "mph" else "km/h" }
                    val value = if (isPaceMode) {
                        // Pace is the number of seconds per km or per mile. Example: 2.5 m/s gives
                        // 1000 / 2.5 = 400 s, shown as 6'40".
                        val secPerUnit = (if (isImperial) 1609.34 else 1000.0) / speed
                        "%d'%02d\"".format((secPerUnit / 60.0).toInt(), (secPerUnit % 60.0).toInt())
                    } else {
                        "%.1f".format(speed * (if (isImperial) 2.23694 else 3.6))
                    }
                    add(DragCell(unit, value, COLOR_SPEED.copy(alpha = 0.7f), COLOR_SPEED))
                }
                val cadence = pt.cadence
                if (showCadence && cadence != null && cadence > 0) {
                    add(DragCell("rpm", cadence.toString(), COLOR_CADENCE.copy(alpha = 0.7f), COLOR_CADENCE))
                }
                val power = pt.power
                if (showPower && power != null && power > 0) {
                    add(DragCell("W", power.toString(), COLOR_POWER.copy(alpha = 0.7f), COLOR_POWER))
                }
            }
            // Cells are laid out four per row with equal weights. Example: 6 cells give one full
            // row, then a row of 2 cells plus 2 spacers, so the columns line up.
            cells.chunked(4).forEach { rowCells ->
                Row(
                    modifier          = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    rowCells.forEach { cell ->
                        DragBarCell(cell.label, cell.value, cell.labelColor, cell.valueColor, Modifier.weight(1f))
                    }
                    // Complète la ligne pour garder des cellules de même largeur
                    repeat(4 - rowCells.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }

        // Graphe MPAndroidChart — reconstruit à chaque changement de toggle
        val chartRef = remember { mutableStateOf<LineChart?>(null) }
        // Rebuilds the chart data whenever a plotted series toggle changes. Weather is not a key
        // because it is drawn outside the chart. The effect does nothing until the factory has
        // stored the chart.
        LaunchedEffect(showAltitude, showFC, showSpeed, showGradientOverlay, showCadence, showPower) {
            val chart = chartRef.value ?: return@LaunchedEffect
            buildPortraitChartData(
                chart, points, showAltitude, showFC, showSpeed, hasCardio, hasSpeed, isPaceMode, isImperial,
                if (showGradientOverlay) gradientSegments else null, showCadence, hasCadence, showPower, hasPower,
            )
        }
        AndroidView(
            factory = { ctx ->
                LineChart(ctx).apply {
                    description.isEnabled = false
                    legend.isEnabled = false
                    val axisTextColor = textColor.toArgb()
                    // 0x33 alpha gives translucent white grid lines on dark themes and translucent
                    // black lines on light themes.
                    val gridColor = if (isDarkTheme) 0x33FFFFFF else 0x33000000
                    xAxis.position = XAxis.XAxisPosition.BOTTOM
                    xAxis.textColor = axisTextColor
                    xAxis.gridColor = gridColor
                    axisLeft.textColor = axisTextColor
                    axisLeft.gridColor = gridColor
                    axisRight.textColor = axisTextColor
                    setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                        override fun onValueSelected(e: Entry?, h: Highlight?) {
                            // Entry x values are distances in km, so the chosen x is used directly
                            // as the selected distance. A null entry clears the selection.
                            selectedDistKm = e?.x?.toDouble() ?: -1.0
                        }
                        override fun onNothingSelected() {
                            selectedDistKm = -1.0
                        }
                    })
                    // A long press hands off to the caller's expand action. Returning true
                    // consumes the press.
                    setOnLongClickListener { onExpandClick(); true }
                    // The first build leaves cadence and power out. Only the effect above passes
                    // their flags.
                    buildPortraitChartData(
                        this, points, showAltitude, showFC, showSpeed, hasCardio, hasSpeed, isPaceMode, isImperial,
                        if (showGradientOverlay) gradientSegments else null, false, false, false, false,
                    )
                    chartRef.value = this
                }
            },
            modifier = Modifier.fillMaxWidth().height(200.dp),
        )

        // Bande météo le long du parcours
        if (showWeather && hasWeather && weatherPoints != null) {
            Row(
                modifier              = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                // Each weather point gets an equal-width column in list order. The columns are
                // spread across the width, not placed at a position along the track.
                weatherPoints.forEach { wp ->
                    Column(
                        modifier            = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(weatherCodeEmoji(wp.weatherCode), fontSize = 14.sp)
                        wp.tempC?.let { tempC ->
                            Text(
                                "${tempC.roundToInt()}°",
                                fontSize   = 10.sp,
                                fontWeight = FontWeight.Bold,
                                color      = Color(0xFF0EA5E9),
                            )
                            wp.feelsLikeC?.let { feelsLike ->
                                // Ressenti affiché seulement s'il s'écarte d'au moins 2°
                                if (abs(feelsLike - tempC) >= 2.0) {
                                    Text(
                                        "ressenti ${feelsLike.roundToInt()}°",
                                        fontSize = 8.sp,
                                        color    = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                }
                            }
                        }
                        wp.windKmh?.let { wind ->
                            if (wind >= 25.0) {
                                Text(
                                    "vent ${wind.roundToInt()}",
                                    fontSize = 8.sp,
                                    color    = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        }
                    }
                }
            }
        }

        // Statistiques d'altitude : min, max, D+, D-
        if (showAltitude && !hideAltitude && points.size >= 2) {
            val minElev = points.minOf { it.elevation }
            val maxElev = points.maxOf { it.elevation }
            val factor = if (isImperial) 3.28084 else 1.0
            val unit = if (isImperial) "ft" else "m"
            var gain = 0.0
            var loss = 0.0
            // Gain and loss are summed over the resampled points, so changes within each ~50 m
            // step are merged. Example: elevations 100, 120, 110, 130 give gain 40 and loss −10,
            // and the loss is shown as 10.
            for (k in 1 until points.size) {
                val diff = points[k].elevation - points[k - 1].elevation
                if (diff > 0.0) gain += diff else loss += diff
            }
            Row(
                modifier              = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                StatBarCell("\u2193", "%.0f".format(minElev * factor), "Min ($unit)", Modifier.weight(1f))
                StatBarCell("\u2191", "%.0f".format(maxElev * factor), "Max ($unit)", Modifier.weight(1f))
                StatBarCell("\u2197", "%.0f".format(gain * factor), "D+ ($unit)", Modifier.weight(1f))
                StatBarCell("\u2198", "%.0f".format(abs(loss) * factor), "D- ($unit)", Modifier.weight(1f))
            }
        }
    }
}

@Composable
fun HrTimeChart(points: List<HrTimePoint>, modifier: Modifier) {
    // Needs two or more readings to draw a line. With fewer, nothing is drawn.
    if (points.size < 2) return
    val isDarkTheme = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val textColor = MaterialTheme.colorScheme.onSurface
    // Index du point sélectionné sur le graphe — -1 = aucun
    val selectedIdx = remember { mutableStateOf(-1) }
    // The index is bounds-checked against points, so a stale index reads as no selection.
    val selected = selectedIdx.value.let { if (it >= 0 && it < points.size) points[it] else null }

    Column(modifier = modifier) {
        Row(
            modifier          = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A static, always-selected chip that serves as the series legend. Tapping it does
            // nothing.
            ToggleChip(
                label      = stringResource(R.string.chart_toggle_cardio),
                color      = COLOR_CARDIO,
                isSelected = true,
                onClick    = {},
            )
        }
        if (selected != null) {
            val hrColor = hrZoneColorFixed(selected.heartRate)
            Row(
                modifier          = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                DragBarCell("min", "%.1f".format(selected.timeMinutes), textColor.copy(alpha = 0.6f), textColor,
                    Modifier.weight(1f))
                DragBarCell("bpm", selected.heartRate.toString(), hrColor.copy(alpha = 0.7f), hrColor,
                    Modifier.weight(1f))
            }
        }
        AndroidView(
            factory = { ctx ->
                LineChart(ctx).apply {
                    description.isEnabled = false
                    legend.isEnabled = false
                    axisRight.isEnabled = false
                    xAxis.position = XAxis.XAxisPosition.BOTTOM
                    xAxis.textColor = textColor.toArgb()
                    axisLeft.textColor = textColor.toArgb()
                    // Entries are built in the same order as points, so an entry's position in
                    // this list is also the index into points.
                    val entries = points.map { Entry(it.timeMinutes.toFloat(), it.heartRate.toFloat()) }
                    val set = LineDataSet(entries, "\u2764 bpm").apply {
                        color = COLOR_CARDIO.toArgb()
                        setDrawCircles(false)
                        setDrawValues(false)
                        lineWidth = 1.5f
                        mode = LineDataSet.Mode.CUBIC_BEZIER
                    }
                    data = LineData(set)
                    setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                        override fun onValueSelected(e: Entry?, h: Highlight?) {
                            // Looks up the position of the highlighted entry in the list built
                            // above. -1 means no selection.
                            selectedIdx.value = if (e != null) entries.indexOf(e) else -1
                        }
                        override fun onNothingSelected() {
                            selectedIdx.value = -1
                        }
                    })
                }
            },
            modifier = Modifier.fillMaxWidth().height(200.dp),
        )
        // Average is rounded to a whole bpm. Duration is the last reading's minute offset from the
        // first timed reading.
        val avgHr = points.map { it.heartRate }.average().roundToInt()
        val maxHr = points.maxOf { it.heartRate }
        val durationMin = points.last().timeMinutes
        Row(
            modifier              = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            StatBarCell("\u2665", avgHr.toString(), "Avg bpm")
            StatBarCell("\u2665", maxHr.toString(), "Max bpm")
            StatBarCell("\u23f1", "%.0f".format(durationMin), "min")
        }
    }
}

/**
 * Rebuilds every data set from scratch on each call and sets the axes to match, so the chart shows
 * exactly the series that are switched on. Only the altitude set allows highlighting, so a tap can
 * select a point only while altitude is plotted.
 */
fun buildPortraitChartData(
    chart: LineChart,
    points: List<ChartPoint>,
    showAltitude: Boolean,
    showFC: Boolean,
    showSpeed: Boolean,
    hasCardio: Boolean,
    hasSpeed: Boolean,
    isPaceMode: Boolean,
    isImperial: Boolean,
    gradientSegments: List<GradientSegment>?,
    showCadence: Boolean,
    hasCadence: Boolean,
    showPower: Boolean,
    hasPower: Boolean,
) {
    val sets = ArrayList<ILineDataSet>()
    // Altitude is plotted in feet for imperial (×3.28084) and metres otherwise, on the left axis.
    if (showAltitude) {
        val altEntries = points.map { p ->
            val elev = if (isImperial) p.elevation * 3.28084 else p.elevation
            Entry(p.distanceKm.toFloat(), elev.toFloat())
        }
        sets.add(LineDataSet(altEntries, "Altitude").apply {
            color = COLOR_ALTITUDE.toArgb()
            setDrawFilled(true)
            fillColor = COLOR_ALTITUDE.toArgb()
            fillAlpha = 40
            setDrawCircles(false)
            setDrawValues(false)
            lineWidth = 1.5f
            axisDependency = YAxis.AxisDependency.LEFT
            mode = LineDataSet.Mode.CUBIC_BEZIER
            isHighlightEnabled = true
            highLightColor = android.graphics.Color.GRAY
            setHighlightLineWidth(1.5f)
            setDrawHorizontalHighlightIndicator(false)
            setDrawVerticalHighlightIndicator(true)
        })
        // The left axis is pinned to the elevation range with 50 units of margin on each side.
        // Example: 300–800 m gives an axis from 250 to 850. Speed also uses this left axis, so its
        // line shares the pinned range while altitude is shown.
        val elevations = points.map { if (isImperial) it.elevation * 3.28084 else it.elevation }
        val axisLeft = chart.axisLeft
        axisLeft.axisMinimum = ((elevations.minOrNull() ?: 0.0) - 50.0).toFloat()
        axisLeft.axisMaximum = ((elevations.maxOrNull() ?: 1000.0) + 50.0).toFloat()
        axisLeft.isEnabled = true
        // Remplissage coloré sous le profil pour chaque segment de pente classé
        if (!gradientSegments.isNullOrEmpty()) {
            // Segments with tier 0 or lower are skipped, and so are tiers for which
            // gradientTierColor returns null. Each remaining segment adds a fill-only set over the
            // samples between its start and end km, inclusive.
            gradientSegments.filter { it.tier > 0 }.forEach { seg ->
                val tierColor = gradientTierColor(seg.tier) ?: return@forEach
                val segEntries = points
                    .filter { it.distanceKm >= seg.fromKm && it.distanceKm <= seg.toKm }
                    .map { p ->
                        val elev = if (isImperial) p.elevation * 3.28084 else p.elevation
                        Entry(p.distanceKm.toFloat(), elev.toFloat())
                    }
                // A segment needs at least two samples in its range to draw a fill area. Shorter
                // segments draw nothing.
                if (segEntries.size >= 2) {
                    sets.add(LineDataSet(segEntries, "").apply {
                        color = 0
                        setDrawFilled(true)
                        fillColor = tierColor.toArgb()
                        // The fill opacity comes from the tier colour's own alpha, scaled from 0–1
                        // to 0–255. The line itself is invisible because it has colour 0 and width
                        // 0.
                        fillAlpha = (tierColor.alpha * 255f).toInt()
                        setDrawCircles(false)
                        setDrawValues(false)
                        lineWidth = 0f
                        axisDependency = YAxis.AxisDependency.LEFT
                        isHighlightEnabled = false
                    })
                }
            }
        }
    } else {
        // With altitude off, the left axis returns to automatic limits and is hidden.
        chart.axisLeft.resetAxisMinimum()
        chart.axisLeft.resetAxisMaximum()
        chart.axisLeft.isEnabled = false
    }

    if (showFC && hasCardio) {
        val hrEntries = points
            .filter { it.heartRate != null && it.heartRate > 0 }
            .map { Entry(it.distanceKm.toFloat(), it.heartRate!!.toFloat()) }
        sets.add(LineDataSet(hrEntries, "\u2764 bpm").apply {
            color = COLOR_CARDIO.toArgb()
            setDrawCircles(false)
            setDrawValues(false)
            lineWidth = 1.5f
            axisDependency = YAxis.AxisDependency.RIGHT
            mode = LineDataSet.Mode.CUBIC_BEZIER
            isHighlightEnabled = false
        })
        val axisRight = chart.axisRight
        // The heart-rate scale is fixed at 40–220 bpm, so cadence and power plotted on the same
        // right axis share that scale.
        axisRight.axisMinimum = 40f
        axisRight.axisMaximum = 220f
        axisRight.isEnabled = true
    } else if (!showCadence && !showPower) {
        chart.axisRight.isEnabled = false
    } else {
        val axisRight = chart.axisRight
        axisRight.resetAxisMinimum()
        axisRight.resetAxisMaximum()
        axisRight.isEnabled = true
    }

    if (showSpeed && hasSpeed) {
        val speedEntries = points
            .filter { it.speedMps != null && it.speedMps > 0.3 }
            .map { p ->
                val mps = p.speedMps!!
                val y = when {
                    // Allure en min par unité, plafonnée à 15
                    isPaceMode -> {
                        val sp = mps * (if (isImperial) 2.23694 else 3.6)
                        // Pace in minutes per unit is 60 divided by speed in km/h or mph, capped
                        // at 15. Example: 2.5 m/s is 9 km/h, which gives 6.67 min/km. Slow walking
                        // is capped so it does not stretch the axis.
                        if (sp > 0.0) min(60.0 / sp, 15.0) else 15.0
                    }
                    isImperial -> mps * 2.23694
                    else       -> mps * 3.6
                }
                Entry(p.distanceKm.toFloat(), y.toFloat())
            }
        val label = if (isPaceMode) { if (isImperial) "min/mi" else "min/km" } else { if (isImperial) "mph" else "km/h" }
        sets.add(LineDataSet(speedEntries, label).apply {
            color = COLOR_SPEED.toArgb()
            setDrawCircles(false)
            setDrawValues(false)
            lineWidth = 1.0f
            axisDependency = YAxis.AxisDependency.LEFT
            mode = LineDataSet.Mode.CUBIC_BEZIER
            // Speed is drawn dashed, as 8-unit dashes with 4-unit gaps, to tell it apart from the
            // solid series.
            enableDashedLine(8f, 4f, 0f)
            isHighlightEnabled = false
        })
    }

    if (showCadence && hasCadence) {
        val cadenceEntries = points
            .filter { it.cadence != null && it.cadence > 0 }
            .map { Entry(it.distanceKm.toFloat(), it.cadence!!.toFloat()) }
        // A series is added only if at least one sample has a positive value. The right axis is
        // then switched back on for it.
        if (cadenceEntries.isNotEmpty()) {
            sets.add(LineDataSet(cadenceEntries, "rpm").apply {
                color = COLOR_CADENCE.toArgb()
                setDrawCircles(false)
                setDrawValues(false)
                lineWidth = 1.0f
                axisDependency = YAxis.AxisDependency.RIGHT
                mode = LineDataSet.Mode.CUBIC_BEZIER
                isHighlightEnabled = false
            })
            chart.axisRight.isEnabled = true
        }
    }

    if (showPower && hasPower) {
        val powerEntries = points
            .filter { it.power != null && it.power > 0 }
            .map { Entry(it.distanceKm.toFloat(), it.power!!.toFloat()) }
        if (powerEntries.isNotEmpty()) {
            sets.add(LineDataSet(powerEntries, "W").apply {
                color = COLOR_POWER.toArgb()
                setDrawCircles(false)
                setDrawValues(false)
                lineWidth = 1.5f
                axisDependency = YAxis.AxisDependency.RIGHT
                mode = LineDataSet.Mode.CUBIC_BEZIER
                isHighlightEnabled = false
            })
            chart.axisRight.isEnabled = true
        }
    }

    // With no series left, the chart is cleared, which shows the library's empty state. invalidate
    // then redraws in both cases.
    if (sets.isEmpty()) {
        chart.clear()
    } else {
        chart.data = LineData(sets)
    }
    chart.invalidate()
}

@Composable
internal fun ToggleChip(
    label: String,
    color: Color,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // A selected chip gets a faint tint of its series colour. An unselected chip uses a muted
    // surface background and a dimmed dot.
    val bg       = if (isSelected) color.copy(alpha = 0.1f) else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f)
    val dotColor = if (isSelected) color else color.copy(alpha = 0.3f)
    Row(
        modifier = Modifier
            .background(bg, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment     = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(6.dp).background(dotColor, CircleShape))
        Text(label, fontSize = 10.sp, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onSurface)
    }
}

/**
 * Writes all seven flags under the "chart_toggles" preferences file. apply() saves in the
 * background without blocking the tap.
 */
internal fun saveToggles(context: Context, toggles: ChartToggles) {
    context.getSharedPreferences("chart_toggles", Context.MODE_PRIVATE).edit()
        .putBoolean("altitude", toggles.altitude)
        .putBoolean("cardio",   toggles.cardio)
        .putBoolean("speed",    toggles.speed)
        .putBoolean("gradient", toggles.gradient)
        .putBoolean("weather",  toggles.weather)
        .putBoolean("cadence",  toggles.cadence)
        .putBoolean("power",    toggles.power)
        .apply()
}

/**
 * Missing keys fall back to the same defaults as ChartToggles, so a first run shows altitude,
 * cardio and speed.
 */
private fun loadToggles(context: Context): ChartToggles {
    val p = context.getSharedPreferences("chart_toggles", Context.MODE_PRIVATE)
    return ChartToggles(
        altitude = p.getBoolean("altitude", true),
        cardio   = p.getBoolean("cardio",   true),
        speed    = p.getBoolean("speed",    true),
        gradient = p.getBoolean("gradient", false),
        weather  = p.getBoolean("weather",  false),
        cadence  = p.getBoolean("cadence",  false),
        power    = p.getBoolean("power",    false),
    )
}

/**
 * Negative values are clamped to zero. Hours appear only when non-zero: 3725 s gives "1:02:05" and
 * 125 s gives "2:05".
 */
private fun formatChrono(s: Long): String {
    val sc = maxOf(0L, s)
    val h = sc / 3600; val m = (sc % 3600) / 60; val ss = sc % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, ss) else "%d:%02d".format(m, ss)
}

/**
 * Fixed bpm bands that ignore the user's own zones. Example: 150 bpm falls in the 140–159 band and
 * is shown green.
 */
private fun hrZoneColorFixed(hr: Int): Color = when {
    hr < 120         -> Color.Gray
    hr < 140         -> Color.Blue
    hr < 160         -> Color(0xFF4CAF50)
    hr < 180         -> Color(0xFFFF9800)
    else             -> Color.Red
}

// ─────────────────────────────────────────────────────────────────────────────
// CELLULES STATS REUTILISABLES
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun StatBarCell(icon: String, value: String, label: String, modifier: Modifier = Modifier) {
    // A summary tile with a muted icon and a bold value on one line, and a muted label underneath.
    val mutedColor = MaterialTheme.colorScheme.onSurfaceVariant
    Column(
        modifier            = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment     = Alignment.CenterVertically,
        ) {
            Text(icon,  fontSize = 10.sp, color = mutedColor)
            Text(value, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
        }
        Text(label, fontSize = 10.sp, color = mutedColor)
    }
}

@Composable
private fun DragBarCell(
    label: String,
    value: String,
    labelColor: Color,
    valueColor: Color,
    modifier: Modifier,
) {
    // Both lines are limited to one line each with tight line heights, so cells in a row keep the
    // same height.
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, fontSize = 9.sp, color = labelColor, lineHeight = 10.sp, maxLines = 1)
        Text(value, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = valueColor, lineHeight = 16.sp, maxLines = 1)
    }
}
