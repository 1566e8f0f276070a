/*
 * Weather-screen building blocks: a day's summary row, an expanded day that stacks that row over
 * GeneralSection and MountainSection, and a 7-day list row that hands its body to
 * MeteoScreenLambda62. There is also an air-quality panel, a small icon-plus-value piece and the
 * premium lock row. Temperatures go through temp, which treats values as Celsius and converts them
 * only when the Fahrenheit flag is set. Each day's data is picked by its position in
 * forecast.dataDay.time.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material.icons.filled.Lock

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.AirQuality
import com.example.isomaps.model.ForecastDay
import com.example.isomaps.model.LocationMB
import com.example.isomaps.model.WeatherForecastMB
import com.example.isomaps.util.weatherCodeEmoji
import com.isomaps.R
import kotlin.math.roundToInt

/**
 * Converts with cToF only when fahrenheit is true, rounds to the nearest whole degree and appends
 * degUnit's suffix, so 21.6 becomes 22 followed by the unit and 2.5 becomes 3.
 */
private fun temp(c: Double, fahrenheit: Boolean) = "${(if (fahrenheit) cToF(c) else c).roundToInt()}${degUnit(fahrenheit)}"

/** A day's summary line: date, weather glyph, min / max and precipitation. */
@Composable
fun DetailsCard(index: Int, todayForecast: ForecastDay, forecast: WeatherForecastMB, selected: Boolean, sunnyDay: Boolean, humidity: Int?, fahrenheit: Boolean = false) {
    Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // Only the first day (index 0) passes the "today" abbreviation to formatDate. weight(1f)
        // lets the date take the free width, which pushes the other pieces to the right edge, and
        // the date is bold while the day is selected.
        Text(formatDate(todayForecast.date, if (index == 0) stringResource(R.string.weather_today_abbrev) else null), Modifier.weight(1f), fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
        Text(weatherCodeEmoji(todayForecast.pictocode), fontSize = 22.sp)
        // Leading spaces in the strings separate the pieces instead of spacers.
        Text("  ${temp(todayForecast.temp_min, fahrenheit)} / ${temp(todayForecast.temp_max, fahrenheit)}", fontWeight = FontWeight.SemiBold)
        // Precipitation is rounded to whole millimetres, so 0.4 shows "0 mm" and 1.5 shows "2 mm".
        Text("  ${todayForecast.precip_mm.roundToInt()} mm", fontSize = 12.sp, color = Color.DarkGray)
        // The humidity text appears only when a value is given.
        humidity?.let { Text("  $it %", fontSize = 12.sp, color = Color.DarkGray) }
    }
}

/** The expanded day: its summary, the general rows and the mountain rows. */
@Composable
fun ExpandedDetailsCard(
    index: Int, weather: WeatherForecastMB, day: ForecastDay, selected: Boolean, sunnyDay: Boolean, humidity: Int?,
    latitude: Double, longitude: Double, showWind: Boolean, showAirQuality: Boolean, showIndex: Boolean,
    updateOnExpand: Boolean, onRefresh: () -> Unit, onPressureClick: () -> Unit
) {
    Column(Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
        DetailsCard(index, day, weather, selected, sunnyDay, humidity)
        // index selects the day inside weather for both sections; showIndex and showWind are
        // passed straight to GeneralSection.
        GeneralSection(weather, index, Modifier.padding(horizontal = 8.dp), showIndex, showWind)
        MountainSection(weather, index, Modifier.padding(8.dp))
        Row {
            // Both buttons only forward to the caller's callbacks, so pressure and refresh
            // handling live outside this card.
            TextButton(onClick = onPressureClick) { Text(stringResource(R.string.weather_pressure)) }
            TextButton(onClick = onRefresh) { Text("↻") }
        }
    }
}

/**
 * One day of the 7-day list (its body is MeteoScreenLambda62: the summary row and, expanded, the
 * hourly chart with the general, mountain-or-ocean and air-quality tabs); a tap expands it,
 * "more" opens the week outlook. The place's coordinates come from its location lookup.
 */
@Composable
fun ForecastDayRow(
    day: ForecastDay, forecast: WeatherForecastMB?, location: LocationMB?, useFahrenheit: Boolean,
    showDetails: Boolean, expanded: Boolean, onToggle: () -> Unit, onMore: () -> Unit
) {
    // The day's position in the forecast's time list. With no forecast, or a date not found
    // (indexOf gives -1, rejected by takeIf), it falls back to 0, the first day.
    val index = forecast?.dataDay?.time?.indexOf(day.date)?.takeIf { it >= 0 } ?: 0
    // Only the first location result is used; with none, the coordinates passed below become 0.0,
    // 0.0.
    val place = location?.results?.firstOrNull()
    // Keyed on the date, so the tab choice survives recomposition but restarts at tab 0 when the
    // row shows another day.
    val selectedTab = remember(day.date) { mutableStateOf(0) }
    // The whole card is the tap target for expanding and collapsing, drawn in translucent white.
    Card(Modifier.fillMaxWidth().clickable(onClick = onToggle), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.4f))) {
        // Without a forecast the card stays empty but can still be tapped.
        if (forecast == null) return@Card
        // selectedTab is handed over as state, so a tab change made inside the body is written
        // here and kept across recompositions.
        val content = MeteoScreenLambda62(
            index, forecast, useFahrenheit, expanded, day, null, false, showDetails, {}, false,
            place?.lat ?: 0.0, place?.lon ?: 0.0, {}, false, selectedTab,
        )
        with(content) { invoke() }
        // The "…" button appears only while expanded and opens the outlook through onMore.
        if (expanded) TextButton(onClick = onMore) { Text("…") }
    }
}

/** Air quality index, pollens and pollutants. */
@Composable
fun AirQualityContent(quality: AirQuality) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(stringResource(R.string.weather_tab_airquality), fontWeight = FontWeight.Bold)
        // Each metric is shown only when it has a value. valueColor gets two thresholds plus the
        // value; the AQI uses 50 and 100.
        quality.aqi?.let { MetricRow("AQI", "$it", valueColor(50.0, 100.0, it.toDouble())) }
        // Pollen counts are whole numbers shown as they are, all with the same thresholds of 2 and
        // 4.
        quality.allergens.olive?.let { MetricRow("Olive", "$it", valueColor(2.0, 4.0, it.toDouble())) }
        quality.allergens.birch?.let { MetricRow("Birch", "$it", valueColor(2.0, 4.0, it.toDouble())) }
        quality.allergens.grass?.let { MetricRow("Grass", "$it", valueColor(2.0, 4.0, it.toDouble())) }
        with(quality.pollutants) {
            // Pollutants are rounded to whole µg/m³ for display, but valueColor sees the unrounded
            // value. Each pollutant has its own pair of thresholds, for example 15 and 50 for
            // PM2.5.
            pm10?.let { MetricRow("PM10", "${it.roundToInt()} µg/m³", valueColor(45.0, 100.0, it)) }
            pm25?.let { MetricRow("PM2.5", "${it.roundToInt()} µg/m³", valueColor(15.0, 50.0, it)) }
            no2?.let { MetricRow("NO₂", "${it.roundToInt()} µg/m³", valueColor(25.0, 100.0, it)) }
            o3?.let { MetricRow("O₃", "${it.roundToInt()} µg/m³", valueColor(100.0, 180.0, it)) }
        }
    }
}

/** A glyph and a short value side by side (hour strip of the forecast). */
@Composable
fun StatPiece(icon: String?, text: String, tint: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon is drawn only when one is given; the text always keeps a leading space.
        if (icon != null) com.example.isomaps.util.FaIcon(icon, size = 12.dp, tint = tint)
        Text(" $text", fontSize = 12.sp)
    }
}

/** The lock row shown in place of the premium days of the forecast. */
@Composable
fun PremiumForecastRow(onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No content description is set because the text beside the icon carries the meaning.
        androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Filled.Lock, null, tint = Color.White)
        Text("  " + stringResource(R.string.weather_premiumForecast), color = Color.White, fontWeight = FontWeight.Medium)
    }
}
