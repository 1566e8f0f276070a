/*
 * Click handler for a forecast day: it always calls onToggle, and only when the captured expanded
 * flag was false it also calls onExpand, resets expandedState to 0 and launches a telemetry job on
 * TelemetryClient's scope carrying the day as a string.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.`TelemetryClient$enqueue$1`
import java.util.Collections
import kotlinx.coroutines.JobKt

// Toggles a forecast day; when it opens, resets the state and reports the event.
class MeteoScreenKtDayToggle(
    val onToggle: () -> Unit,
    val expanded: Boolean,
    val onExpand: () -> Unit,
    val day: Int,
    val expandedState: MutableState<Int>
) : Function0<Unit> {
    override fun invoke() {
        onToggle()
        // expanded is the value captured when this handler was built, so this branch runs for a
        // day that was closed before the click.
        if (!expanded) {
            onExpand()
            expandedState.value = 0
            val properties = Collections.singletonMap("day", day.toString())
            val scope = TelemetryClient.scope
            JobKt.`launch$default`(3, null, `TelemetryClient$enqueue$1`("weather.dayExpanded", properties, null), scope)
        }
    }
}
