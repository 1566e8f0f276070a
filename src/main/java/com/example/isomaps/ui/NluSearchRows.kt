package com.example.isomaps.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.SearchHourly
import kotlin.math.roundToInt

/** One goal of the search's stats card: label, "value / goal unit" and a bar in [color]. */
@Composable
internal fun GoalProgressRow(label: String, value: Double, goal: Double, unit: String, color: Color) {
    // A goal of 0 draws an empty bar instead of dividing by zero; past the goal the bar stays full.
    val frac = if (goal > 0.0) (value / goal).toFloat().coerceIn(0f, 1f) else 0f
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(label, style = MaterialTheme.typography.labelMedium, modifier = Modifier.weight(1f))
            Text("${value.roundToInt()} / ${goal.roundToInt()} $unit", style = MaterialTheme.typography.labelMedium, color = color)
        }
        LinearProgressIndicator(progress = { frac }, modifier = Modifier.fillMaxWidth().padding(top = 4.dp), color = color)
    }
}

/** The weather card's hour line: hour, temperature (felt), rain and wind; missing values are left out. */
@Composable
internal fun WeatherHourlyHighlight(hourly: SearchHourly, color: Color) {
    val parts = listOfNotNull(
        hourly.temperatureC?.let { "${it.roundToInt()}\u00b0" + (hourly.apparentC?.let { a -> " (${a.roundToInt()}\u00b0)" } ?: "") },
        hourly.precipitationMm?.let { String.format("%.1f mm", it) },
        hourly.windKmh?.let { "$it km/h" },
    )
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        hourly.hour?.let { Text("${it}h", fontWeight = FontWeight.SemiBold, color = color) }
        Text(parts.joinToString(" \u00b7 "), style = MaterialTheme.typography.bodyMedium)
    }
}
