package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.isomaps.manager.WeatherLayerManager
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * One day of the map's weather timeline (MapScreenLambda47): [dayOffset] days after [date].
 * [timelineIndex] holds the selected offset; a tap selects this day and redraws the map's weather
 * markers for it, as the day tabs of DateTabContent do. Today's item also tells when the forecast
 * was last updated ([lastUpdateMillis], 0 when never).
 */
@Composable
fun ForecastDayItem(
    dayOffset: Int,
    date: LocalDate,
    timelineIndex: MutableState<Any?>,
    lastUpdateMillis: Long,
    @Suppress("UNUSED_PARAMETER") lastCheckedMillis: Long,
    renderer: WeatherLayerManager,
) {
    val day = date.plusDays(dayOffset.toLong())
    // Nothing selected yet counts as today.
    val isSelected = (timelineIndex.value as? Int ?: 0) == dayOffset
    Column(
        modifier = Modifier
            .padding(horizontal = 4.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant)
            .clickable {
                timelineIndex.value = dayOffset
                renderer.selectedDate = day
                // The layer is filled once per view; a new day needs it filled again.
                renderer.alreadyInitialized = false
                renderer.loadWeatherData()
            }
            .padding(horizontal = 8.dp, vertical = 8.dp),
    ) {
        Text(
            text = day.format(DateTimeFormatter.ofPattern("EEE d", Locale.getDefault())),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
        if (dayOffset == 0 && lastUpdateMillis > 0L) {
            Text(
                text = Instant.ofEpochMilli(lastUpdateMillis).atZone(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault())),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
            )
        }
    }
}
