package com.example.isomaps.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.widget.model.WidgetWeatherData

/**
 * One weather spot of the comparator: city, current temperature, min / max, wind and rain.
 * [selected] outlines the spot; [compact] drops the second line.
 */
@Composable
fun SpotCard(data: WidgetWeatherData, selected: Boolean, compact: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier = Modifier
            .widthIn(min = 110.dp)
            .background(if (selected) Tokens.Colors.teal.copy(alpha = 0.10f) else Tokens.Colors.card, shape)
            .border(if (selected) 2.dp else 1.dp, if (selected) Tokens.Colors.teal else Tokens.Colors.line, shape)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(
            data.cityName,
            color = Tokens.Colors.ink,
            fontSize = Tokens.Typo.caption,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text("${data.currentTemp}°", color = Tokens.Colors.ink, fontSize = Tokens.Typo.greeting, fontWeight = Tokens.Typo.greetingWeight)
        Text("${data.minTemp}° / ${data.maxTemp}°", color = Tokens.Colors.muted, fontSize = Tokens.Typo.caption)
        if (!compact) {
            Text(
                "${data.windKmh} km/h · ${"%.1f".format(data.precipMm)} mm",
                color = if (data.precipMm > 0.0) Tokens.Colors.weatherBlue else Tokens.Colors.muted,
                fontSize = Tokens.Typo.chip,
            )
        }
    }
}

/**
 * Dashboard widget comparing the weather of the saved spots side by side. Tapping a spot selects
 * it ([onSpotSelected] with its index); the search button opens a weather search for a new spot.
 */
@Composable
fun SpotsComparatorCard(
    weatherDataList: List<WidgetWeatherData>,
    currentCityIndex: Int,
    onSpotSelected: (Int) -> Unit,
    onSearchWeather: () -> Unit,
    isCompact: Boolean,
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            weatherDataList.forEachIndexed { index, data ->
                SpotCard(data, index == currentCityIndex, isCompact) { onSpotSelected(index) }
            }
        }
        TextButton(onClick = onSearchWeather) {
            Text("+ 🔍", color = Tokens.Colors.teal)
        }
    }
}
