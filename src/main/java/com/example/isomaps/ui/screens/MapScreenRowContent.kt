/*
 * Builds the content of one configurable stats row on the map screen. Each row is a list of metric
 * ids. A row holding only "route_profile" shows the navigation elevation profile, or a placeholder
 * label when navigation is off. A row holding only "hr_zones" shows the live heart-rate zone
 * panel. Any other row becomes evenly spaced MetricTiles. For each tile the code looks up a
 * MetricDef, picks a unit for metric or imperial, reads a raw value in base units from the view
 * model and the BLE and gradient sources, then formats it by the definition's format string.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import com.example.isomaps.components.tracking.RouteProfileView
import com.example.isomaps.data.ScreenRow
import com.example.isomaps.manager.GradientConfidence
import com.example.isomaps.manager.GradientReading
import com.example.isomaps.model.MetricDef
import com.example.isomaps.model.NavigationState
import com.example.isomaps.util.FALLBACK_METRIC_DEFS
import com.example.isomaps.viewmodel.TrackingUiState
import com.example.isomaps.viewmodel.TrackingViewModel
import com.isomaps.R
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Renders one stats row: the route profile or the HR-zones panel for those
 * single-metric rows, otherwise a row of MetricTiles with live values.
 */
class MapScreenRowContent(
    private val isDark: Boolean,
    private val uiState: TrackingUiState,
    private val hrZones: List<com.example.isomaps.model.HrZone>?,
    private val valueFontSize: TextUnit,
    private val navigationState: MutableState<NavigationState>,
    private val statsLevel: MutableState<StatsLevel>,
    private val metricDefs: LinkedHashMap<String, MetricDef>,
    private val imperial: Boolean,
    private val viewModel: TrackingViewModel,
    private val elapsedMillis: Long,
    private val gradientState: State<GradientReading>,
    private val heartRateState: State<Int?>,
    private val zone1Max: Int,
    private val zone2Max: Int,
    private val zone3Max: Int,
    private val zone4Max: Int,
) {
/**
 * Chooses the row's layout by checking whether the row's metric list is exactly ["route_profile"]
 * or exactly ["hr_zones"]. singleOrNull returns null for empty or multi-item lists, so those rows
 * always fall through to the tile row.
 */
@Composable
operator fun invoke(row: ScreenRow) {
        if (row.metrics.singleOrNull() == "route_profile") {
            // The profile needs an active navigation state; without one a centered text label
            // keeps the row's space.
            if (navigationState.value.isActive) {
                RouteProfileView(
                    navigationState.value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp),
                    useImperial = imperial
                )
            } else {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.tracking_route_profile),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        } else if (row.metrics.singleOrNull() == "hr_zones") {
            // Colored zone bar instead of a MetricTile string
            LiveHrZonesPanel(
                points = uiState.trackingPoints,
                hrZones = hrZones,
                compact = (statsLevel.value == StatsLevel.MINI),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
            )
        } else {
            // Only a hero row at the FULL stats level gets the enlarged value size; every other
            // row uses the size passed in.
            val tileValueFontSize = if (statsLevel.value == StatsLevel.FULL && row.isHero)
                96.sp  // Hero mode: 96sp
            else
                valueFontSize

            val cells = row.metrics

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Builds one tile per id, in list order, so the order of ids in the row sets the
                // order on screen.
                cells.forEach { metricId ->
                    val def: MetricDef? = metricDefs[metricId] ?: FALLBACK_METRIC_DEFS[metricId]
                    // Definitions configured in metricDefs take priority; FALLBACK_METRIC_DEFS
                    // covers ids missing there. An id found in neither shows its raw id as the
                    // label and "--" as the value.
                    val (label, value, unit) = if (def == null) {
                        Triple(metricId, "--", "")
                    } else {
                        // The unit follows the definition's format, not its stored unit, so
                        // imperial switching works even when the stored unit is metric. For "int",
                        // only a unit of exactly "m" becomes "ft", matching the feet conversion in
                        // the formatter below.
                        val adjustedUnit = when (def.format) {
                            // Duration is shown as a clock, no unit
                            "duration" -> ""
                            // Distance: km for metric, mi for imperial
                            "distance" -> if (imperial) "mi" else "km"
                            // Speed: km/h for metric, mph for imperial
                            "speed_kmh" -> if (imperial) "mph" else "km/h"
                            // Pace: min/km for metric, min/mi for imperial.
                            // Detect by format, not by unit value.
                            "pace_min_km" -> if (imperial) "/mi" else "/km"
                            "pace_min_100m" -> "/100m"
                            // Temperature: Celsius for metric, Fahrenheit for imperial
                            "temperature" -> if (imperial) "°F" else "°C"
                            // Metres → feet for imperial
                            "int" -> if (imperial && def.unit == "m") "ft" else def.unit
                            else -> def.unit
                        }
                        // Special gradient display
                        if (metricId == "slope" && gradientState.value.displayValue.isNotBlank()) {
                            // When the gradient reading's text is non-blank it replaces the
                            // computed slope. MEDIUM confidence adds " ~" to the label, and the
                            // unit stays empty because the display text is shown as is.
                            val approx = if (gradientState.value.confidence == GradientConfidence.MEDIUM) " ~" else ""
                            Triple(
                                "${def.label}$approx",
                                gradientState.value.displayValue,
                                "",
                            )
                        } else {
                            // Live values come from the view model's current uiState, not from the
                            // constructor's uiState, which only feeds the HR zones panel.
                            val v = viewModel.uiState.value
                            val pts = v.trackingPoints
                            val lastPt = pts.lastOrNull()
                            val td = v.totalDistance
                            // Average speed is metres over elapsed seconds, for example 3000 m in
                            // 600000 ms gives 5 m/s. It stays 0 until both time and distance are
                            // positive, which avoids a division by zero.
                            val avgSpd = if (elapsedMillis > 0 && td > 0) td / (elapsedMillis / 1000.0) else 0.0
                            // A missing last point or a missing speed counts as 0 m/s.
                            val curSpd = lastPt?.speed?.toDouble() ?: 0.0

                            // Raw live value in base units (m, m/s, s per km / 100 m, s) before formatting
                            val liveValue: Double? = when (metricId) {
                                "duration" -> elapsedMillis / 1000.0
                                "distance" -> v.totalDistance
                                "altitude" -> lastPt?.altitude ?: 0.0
                                "speed" -> curSpd
                                "pace" -> if (curSpd > 0.3) (1000.0 / curSpd) else 0.0
                                "avg_speed" -> avgSpd
                                "avg_pace" -> if (avgSpd > 0.3) 1000.0 / avgSpd else 0.0
                                "pace_swim" -> if (curSpd > 0.3) 100.0 / curSpd else 0.0
                                "avg_pace_swim" -> if (avgSpd > 0.3) 100.0 / avgSpd else 0.0
                                "max_speed" -> pts.maxOfOrNull { it.speed?.toDouble() ?: 0.0 } ?: 0.0
                                "heart_rate" -> viewModel.bleManager.heartRate.value?.toDouble()
                                "cadence_spm" -> viewModel.bleManager.cadenceRpm.value?.toDouble()
                                "cadence_rpm" -> viewModel.bleManager.cadenceRpm.value?.toDouble()
                                "power" -> viewModel.bleManager.powerWatts.value?.toDouble()
                                "elevation_gain" -> v.elevationGain  // metres; the formatter converts to ft
                                "elevation_loss" -> 0.0              // descent is not tracked
                                "slope" -> {
                                    // A non-zero reading, or any display text other than "≈0%", is
                                    // taken as the slope. Otherwise the slope falls back to the
                                    // last two points.
                                    val reading = viewModel.gradientCalculator.reading.value
                                    if (reading.value != 0.0 || reading.displayValue != "≈0%") {
                                        reading.value
                                    } else if (pts.size >= 2) {
                                        val prev = pts[pts.size - 2]
                                        val last = pts.last()
                                        // The last point's distance field is the run length.
                                        // Example: altitudes 100 then 102 over 20 m give 10%. Runs
                                        // under 1 m give 0 so tiny steps don't blow up the ratio.
                                        val dist = last.distance ?: 0.0
                                        if (dist >= 1.0) (((last.altitude ?: 0.0) - (prev.altitude ?: 0.0)) / dist) * 100.0 else 0.0
                                    } else 0.0
                                }
                                // Ambient temperature, refreshed at most every 15 minutes
                                "temperature" -> {
                                    // A fetch is only started once a position exists, because it
                                    // needs the last point's coordinates.
                                    if (lastPt != null) {
                                        val now = System.currentTimeMillis()
                                        if (now - viewModel.lastTempFetchMs >= 15 * 60_000L) {
                                            // The timestamp is stored before launching, so
                                            // recompositions during the fetch don't start another
                                            // request. The tile keeps showing lastTemperatureC,
                                            // which may be null and then shows "--".
                                            viewModel.lastTempFetchMs = now
                                            viewModel.viewModelScope.launch {
                                                viewModel.fetchTemperatureIfNeeded(lastPt.lat, lastPt.lng)
                                            }
                                        }
                                    }
                                    viewModel.lastTemperatureC
                                }
                                else -> null  // no data source — show "--"
                            }
                            // A null value means the source has no data, such as a sensor that
                            // isn't connected. The tile keeps its label and unit but shows "--".
                            if (liveValue == null) {
                                Triple(def.label, "--", adjustedUnit)
                            } else {
                                val formatted = when (def.format) {
                                    "duration" -> {
                                        // Duration is whole seconds split into clock parts.
                                        // Example: 3725 s gives "1:02:05", and 125 s gives "02:05"
                                        // without an hours field.
                                        val totalSeconds = liveValue.toLong()
                                        val hours = totalSeconds / 3600
                                        val minutes = totalSeconds % 3600 / 60
                                        val seconds = totalSeconds % 60
                                        if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds)
                                        else "%02d:%02d".format(minutes, seconds)
                                    }
                                    // m/s → mph or km/h
                                    "speed_kmh" -> "%.1f".format(liveValue * (if (imperial) 2.23694 else 3.6))
                                    "pace_min_100m" -> if (liveValue <= 0.0) {
                                        "--'--\""
                                    } else {
                                        // Seconds per 100 m print as minutes'seconds". Example: 95
                                        // s gives 1'35".
                                        val totalSeconds = liveValue.roundToInt()
                                        "%d'%02d\"".format(totalSeconds / 60, totalSeconds % 60)
                                    }
                                    "int" -> (if (imperial && def.unit == "m") (liveValue * 3.28084).roundToInt()
                                        else liveValue.roundToInt()).toString()
                                    "distance" -> {
                                        // Metres are divided by 1609.344 for miles or 1000 for km.
                                        // Example: 12340 m shows "12.34". Anything under 0.01
                                        // prints "0" rather than "0.00".
                                        val converted = if (imperial) liveValue / 1609.344 else liveValue / 1000.0
                                        if (converted < 0.01) "0" else "%.2f".format(converted)
                                    }
                                    "temperature" -> (if (imperial) liveValue * 9.0 / 5.0 + 32.0 else liveValue)
                                        .roundToInt().toString()
                                    "pace_min_km" -> if (liveValue <= 0.0) {
                                        "--'--\""
                                    } else {
                                        // Seconds per km → seconds per mile for imperial
                                        val secondsPerUnit = if (imperial) liveValue * 1.60934 else liveValue
                                        val totalSeconds = secondsPerUnit.roundToInt()
                                        "%d'%02d\"".format(totalSeconds / 60, totalSeconds % 60)
                                    }
                                    // "decimal1" and any other format
                                    else -> "%.1f".format(liveValue)
                                }
                                Triple(def.label, formatted, adjustedUnit)
                            }
                        }
                    }
                    // HR / power value color and HR zone badge
                    val hrColor: Color? = if (metricId == "heart_rate") {
                        // Heart rate gets its own value color, which depends on the theme. Power
                        // gets a fixed color. Every other metric passes null to keep the tile's
                        // default color.
                        if (isDark) Color.White else Color(0xFFE53935)
                    } else if (metricId == "power") {
                        Color(0xFFFF9500)
                    } else null
                    // The zone badge uses heartRateState, while the displayed value comes from the
                    // BLE manager. A null or non-positive rate shows no badge.
                    val hrZone: Int? = if (metricId == "heart_rate") {
                        heartRateState.value?.takeIf { it > 0 }?.let {
                            // Bounds are exclusive upper limits checked in order. With zone1Max =
                            // 120, a rate of 119 is zone 1 and 120 is zone 2. Anything at or above
                            // zone4Max is zone 5.
                            when {
                                it < zone1Max -> 1
                                it < zone2Max -> 2
                                it < zone3Max -> 3
                                it < zone4Max -> 4
                                else -> 5
                            }
                        }
                    } else null
                    MetricTile(
                        label = label,
                        value = value,
                        unit = unit,
                        valueColor = hrColor,
                        hrZone = hrZone,
                        valueFontSize = tileValueFontSize,
                    )
                }
            }
        }
}
}
