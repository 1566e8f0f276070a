package com.example.isomaps.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import java.time.LocalDateTime

// Re-runs WeatherTimeline when its restart scope is invalidated.
class WeatherTimelineLambda0(
    private val text: String?, private val frames: List<LocalDateTime?>?,
    private val index: Int, private val onSelectedIndexChange: ((Int) -> Unit),
    private val onTick: ((Int) -> Unit),
    private val flag: Boolean
) : ((Composer, Int) -> Unit) {
    /**
     * The incoming changed flags are ignored; the stored arguments are passed again with a fixed
     * flag value and a plain Modifier.
     */
    override fun invoke(composer: Composer, changed: Int) {
        WeatherTimeline(text, frames, index, onSelectedIndexChange, onTick, flag, Modifier, composer, updateChangedFlags(24577))
    }
}
