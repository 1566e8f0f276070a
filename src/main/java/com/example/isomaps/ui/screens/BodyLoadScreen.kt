/*
 * Shows the body-load stats: BodyLoadScreen reads the dashboard view model's UI state, asks once
 * for the advanced stats when none are held or loading, and then shows a spinner, a no-data text
 * or the stack of cards. The cards share the titled BodyCard frame and the MiniTile chip.
 * FormChart draws on a Canvas, and formChartY maps a value to a height. WeeklyLoadCard scales its
 * bars to the largest week, and PolarizationCard turns zone percentages into running bounds for
 * IntensityRow.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.example.isomaps.components.CockpitSectionLabel
import com.example.isomaps.network.MonotonyDto
import com.example.isomaps.network.PolarizationDto
import com.example.isomaps.network.TrainingLoadDto
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.DashboardViewModelBlock5
import com.isomaps.R
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Body load: form (fitness − fatigue) with its chart, weekly training load, monotony / strain and
 * the intensity distribution, from the advanced stats of the server (loaded on first show).
 */
@Composable
fun BodyLoadScreen(viewModel: DashboardViewModel, onSignOut: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(Unit) {
        // The check reads the state as it was on the first run of the effect, so a load already in
        // progress or already done is not started again; the launch uses viewModelScope, so the
        // request keeps running after this composable leaves the screen.
        if (!state.advancedStatsLoading && state.advancedStats == null) viewModel.viewModelScope.launch { DashboardViewModelBlock5(viewModel, 9)(this) }
    }
    val load = state.advancedStats?.trainingLoad
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        TextButton(onClick = onSignOut) { Text("←") }
        when {
            state.advancedStatsLoading -> CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
            // A missing training load and one with zero activities both end here and show the same
            // message.
            load == null || load.activities == 0 -> Text(stringResource(R.string.stats_body_noHeartRate), color = Tokens.Colors.muted)
            else -> {
                BodyLoadLambda1(load, 0, 2)()
                BodyLoadLambda1(load, 0, 0)()
                load.monotony?.let { BodyLoadLambda9(it, 0, 0)() }
                // The polarization card is shown only when the server sent a polarization block.
                load.polarization?.let { PolarizationCard(it) }
            }
        }
    }
}

/** A titled card (the cockpit style of the stats screens). */
@Composable
fun BodyCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            CockpitSectionLabel(title)
            content()
        }
    }
}

/** Today's form with its trend chart; green when fresh, orange when tired. */
@Composable
fun FormCard(dto: TrainingLoadDto) {
    // A missing form counts as 0, which passes the >= 0 test, so it shows in teal with the fitness
    // label.
    val form = dto.form ?: 0.0
    val color = if (form >= 0) Tokens.Colors.teal else Tokens.Colors.eaws3
    val label = if (form >= 0) R.string.stats_body_fitness else R.string.stats_body_fatigue
    Card(Modifier.fillMaxWidth()) {
        // The colour is passed as its packed value converted to Long, not as a Color object.
        Column(Modifier.padding(14.dp)) { BodyLoadLambda4(dto, form, color.value.toLong(), label)(this) }
    }
}

/**
 * Passes the two chart colours in the same packed Long form as FormCard uses.
 */
@Composable
fun FormChart(dto: TrainingLoadDto, modifier: Modifier) {
    val primary = Tokens.Colors.teal.value.toLong()
    val secondary = Tokens.Colors.eaws3.value.toLong()
    Canvas(modifier) { BodyLoadLambda19(dto.formSeries, primary, secondary, 0)(this) }
}

/** Y of [value] on a chart scaled to [max] (0 at the bottom). */
fun formChartY(scope: DrawScope, max: Double, value: Double): Float =
    scope.size.height * (1f - (value / max).toFloat().coerceIn(0f, 1f))

/** Training load per week (bars), the last week highlighted. */
@Composable
fun WeeklyLoadCard(dto: TrainingLoadDto) {
    // Keeps at most the 12 most recent weeks; a shorter list gives fewer, wider bars, and an empty
    // list gives no bars.
    val weeks = dto.weekly.takeLast(12)
    // Falls back to 1.0 when the list is empty or the top load is not positive, so the division
    // below cannot be by zero. For example, loads 20, 40 and 80 give max 80 and bar heights of
    // 21.5, 43 and 86 dp.
    val max = weeks.maxOfOrNull { it.load }?.takeIf { it > 0 } ?: 1.0
    BodyCard(stringResource(R.string.stats_body_strain)) {
        Row(Modifier.fillMaxWidth().height(90.dp), horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.Bottom) {
            weeks.forEachIndexed { i, w ->
                Box(Modifier.weight(1f).height((86 * w.load / max).dp).background(if (i == weeks.lastIndex) Tokens.Colors.teal else Tokens.Colors.teal.copy(alpha = 0.4f), RoundedCornerShape(3.dp)))
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            MiniTile("7d ${dto.acute7d.roundToInt()}", Modifier.weight(1f))
            MiniTile("28d ${dto.chronicWeekly28d.roundToInt()}", Modifier.weight(1f))
            // The ratio tile appears only when a ratio exists, formatted to two decimals in the
            // default locale (1.234 gives "1.23", or "1,23" in some locales).
            dto.ratio?.let { MiniTile("%.2f".format(it), Modifier.weight(1f)) }
        }
    }
}

/** Monotony (load sameness over the week) and strain; above 2 is a warning. */
@Composable
fun MonotonyCard(dto: MonotonyDto) {
    // Nothing is drawn when the monotony is missing.
    val m = dto.monotony ?: return
    BodyCard(stringResource(R.string.stats_body_monotony_value) + " %.1f".format(m)) {
        // The test is strictly greater than 2.0, so a monotony of exactly 2.0 still shows the "ok"
        // text in muted colour.
        Text(stringResource(if (m > 2.0) R.string.stats_body_monotony_high else R.string.stats_body_monotony_ok), color = if (m > 2.0) Tokens.Colors.eaws3 else Tokens.Colors.muted)
        dto.strain?.let { MiniTile(stringResource(R.string.stats_body_strain) + " " + it.roundToInt(), Modifier) }
    }
}

/** Share of time in the low, threshold and high intensity zones. */
@Composable
fun PolarizationCard(dto: PolarizationDto) {
    BodyCard("${dto.windowWeeks} w · ${dto.activities}") {
        // The bounds add up the percentages: low 60 and threshold 25 give the rows 0–60, 60–85 and
        // 85–100, with fractions 0.6, 0.25 and highPct/100. The top bound is always 100, whatever
        // the three values add up to.
        BodyLoadLambda15(Tokens.Colors.teal.value.toLong(), 0, dto.lowPct, dto.lowPct / 100.0, 0)()
        BodyLoadLambda15(Tokens.Colors.eaws2.value.toLong(), dto.lowPct, dto.lowPct + dto.thresholdPct, dto.thresholdPct / 100.0, 0)()
        BodyLoadLambda15(Tokens.Colors.eaws3.value.toLong(), dto.lowPct + dto.thresholdPct, 100, dto.highPct / 100.0, 0)()
    }
}

@Composable
fun IntensityRow(color: Color, low: Int, high: Int, fraction: Double) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("$low–$high %", Modifier.padding(end = 8.dp), color = Tokens.Colors.muted, fontSize = Tokens.Typo.caption)
        // The track uses the row colour at 20 % alpha, and the filled part below is drawn over it.
        Box(Modifier.weight(1f).height(8.dp).background(color.copy(alpha = 0.2f), RoundedCornerShape(4.dp))) {
            // Clamping keeps out-of-range fractions inside the track: 1.2 fills the full width and
            // a negative value fills none of it.
            Box(Modifier.fillMaxWidth(fraction.toFloat().coerceIn(0f, 1f)).fillMaxHeight().background(color, RoundedCornerShape(4.dp)))
        }
    }
}

@Composable
fun MiniTile(label: String, modifier: Modifier) {
    Text(label, modifier.background(Tokens.Colors.muted.copy(alpha = 0.12f), RoundedCornerShape(8.dp)).padding(horizontal = 8.dp, vertical = 6.dp), fontWeight = FontWeight.SemiBold, fontSize = Tokens.Typo.caption)
}
