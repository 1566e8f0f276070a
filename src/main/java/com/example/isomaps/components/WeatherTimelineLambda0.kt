/*
 * Stores the arguments of one WeatherTimeline call and repeats that call on invoke. A null text
 * becomes "" and a null frame list becomes an empty list, and the call always passes a plain
 * Modifier.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import java.time.LocalDateTime

// Re-runs WeatherTimeline when its restart scope is invalidated.
class WeatherTimelineLambda0(
    private val text: String?, private val frames: List<LocalDateTime?>?,
    private val index: Int, private val onSelectedIndexChange: ((Int) -> Unit),
    private val onTick: ((Boolean) -> Unit),
    private val flag: Boolean
) : (@Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        WeatherTimeline(text ?: "", (frames ?: emptyList()) as List<LocalDateTime>, index, onSelectedIndexChange, onTick, flag, Modifier)
    }
}
