package com.example.isomaps.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.components.settings.SettingsRepository
import com.example.isomaps.network.SlopeDistributionDto
import com.example.isomaps.network.SportPerformanceDto
import com.example.isomaps.network.SportRecordsDto
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.ui.util.StatsPeriod
import com.example.isomaps.viewmodel.DashboardViewModel
import com.isomaps.R
import kotlin.math.roundToInt

/**
 * Performance per sport over the year: efficiency trend, climbing rate (VAM), verticality, the
 * slope distribution and the sport's records. [showNav] shows the back button.
 */
@Composable
fun SportPerformanceScreen(viewModel: DashboardViewModel, showNav: Boolean, onBack: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    val key = StatsPeriod.THIS_YEAR.apiValue
    LaunchedEffect(key) { if (!state.sportPerformance.containsKey(key)) viewModel.loadSportPerformance(key) }
    val sports = state.sportPerformance[key].orEmpty()
    val context = androidx.compose.ui.platform.LocalContext.current
    val imperial = remember { SettingsRepository(context) }.usesImperial.collectAsState(initial = false).value ?: false
    var selected by remember { mutableIntStateOf(0) }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (showNav) TextButton(onClick = onBack) { Text("←") }
        if (sports.isEmpty()) { Text(stringResource(R.string.stats_perf_empty), color = Tokens.Colors.muted); return@Column }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            sports.forEachIndexed { i, s ->
                val name = state.activities.firstOrNull { it.id == s.activityId }?.name ?: "#${s.activityId}"
                FilterChip(selected = i == selected, onClick = { selected = i }, label = { Text(name) })
            }
        }
        val dto = sports[selected.coerceIn(0, sports.lastIndex)]
        SportPerformanceScreenLambda11(dto, 0, 0)()
        SportPerformanceScreenLambda7(dto, imperial, 0, 1)()
        SportPerformanceScreenLambda7(dto, imperial, 0, 0)()
        dto.slopeDistribution?.let { SportPerformanceScreenLambda2(it, 0, 0)() }
        dto.records?.let { SportPerformanceScreenLambda17(it, imperial, 0, 0)() }
    }
}

/** Efficiency (distance per effort) per month and its trend. */
@Composable
fun EfficiencyCard(dto: SportPerformanceDto) {
    val eff = dto.efficiency ?: return
    BodyCard(stringResource(R.string.stats_perf_efficiency_caption)) {
        Row {
            Text("%.2f ".format(eff) + stringResource(R.string.stats_perf_efficiency_unit))
            TrendBadge(dto.efficiencyTrendPct)
        }
        if (dto.efficiencySeries.size > 1) {
            val primary = Tokens.Colors.teal.value.toLong()
            val secondary = Tokens.Colors.muted.value.toLong()
            Canvas(Modifier.fillMaxWidth().height(80.dp)) {
                BodyLoadLambda19(dto.efficiencySeries, primary, secondary, 1)(this)
            }
        }
    }
}

/** Climbing rate in m/h (ft/h). */
@Composable
fun VamCard(dto: SportPerformanceDto, imperial: Boolean) {
    val vam = dto.vamClimbingMh ?: return
    BodyCard("VAM") { SportPerformanceScreenLambda8(vam, imperial, 1)(this) }
}

/** Elevation per distance (m/km or ft/mi). */
@Composable
fun VerticalityCard(dto: SportPerformanceDto, imperial: Boolean) {
    val v = dto.verticalityMPerKm ?: return
    BodyCard("D+ / km") { SportPerformanceScreenLambda8(if (imperial) v * 1.609344 else v, imperial, 0)(this) }
}

/** Share of the distance in each slope band. */
@Composable
fun SlopeCard(dist: SlopeDistributionDto) {
    BodyCard("%") {
        dist.bands.forEach { b -> IntensityRow(Tokens.Colors.teal, b.band, b.band + 5, b.pct / 100.0) }
    }
}

@Composable
fun RecordsCard(r: SportRecordsDto, imperial: Boolean) {
    BodyCard(stringResource(R.string.dashboard_widget_records)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            r.maxDistanceM?.let { StatColumn(numberText(distanceDisplay(it, imperial), 100.0) + " " + distanceUnit(imperial), stringResource(R.string.stats_record_longest)) }
            r.maxElevationGainM?.let { StatColumn(numberText(elevationDisplay(it, imperial), 0.0) + " " + elevationUnit(imperial), stringResource(R.string.stats_record_elevation)) }
            r.maxDurationS?.let { val m = (it / 60).roundToInt(); StatColumn("%dh%02d".format(m / 60, m % 60), stringResource(R.string.stats_total_time)) }
        }
    }
}
