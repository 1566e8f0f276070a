/*
 * Fills a lazy list with one forecast row per day offset; every row receives the same date,
 * timeline index state, two timestamps and weather layer manager, and differs only by its offset.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.example.isomaps.manager.WeatherLayerManager
import java.time.LocalDate

class MapScreenLambda47(val date: LocalDate, val timelineIndex: MutableState<Any?>, val lastUpdateMillis: Long, val lastCheckedMillis: Long, val renderer: WeatherLayerManager) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Five entries, indices 0 to 4
        scope.items((0..4).toList()) { dayOffset ->
            ForecastDayItem(dayOffset, date, timelineIndex, lastUpdateMillis, lastCheckedMillis, renderer)
        }
    }
}
