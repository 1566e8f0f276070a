/*
 * Defers drawing the captured hourly entry through WeatherHourlyHighlight. Its color comes from
 * the duration Long, whose bits are reinterpreted as a packed Compose Color.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.isomaps.model.SearchHourly

class NluSearchDialogLambda99(
    private val hourly: SearchHourly,
    private val duration: Long,
    // Not kept.
    unused: Int,
    private val classId: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        WeatherHourlyHighlight(hourly, Color(duration.toULong()))
    }
}
