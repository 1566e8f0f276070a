/*
 * Flips one chart-series flag chosen by id, then saves all seven flags. Each branch inverts its
 * MutableState, builds a ChartToggles snapshot from all seven states through
 * activityDetailChartCurrentToggles, and hands that snapshot to saveToggles with the stored
 * Context. The helper reads the current values of the states, so running flip, then snapshot, then
 * save is what puts the new value into the saved set.
 */
package com.example.isomaps.components.activities

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Toggles one chart series inside ActivityDetailChart and saves the resulting toggle
 * combination. The `when (id)` picks the target series:
 *   0 -> showAltitude   = !showAltitude     -> saveToggles(...)
 *   1 -> showCardio     = !showCardio       -> saveToggles(...)
 *   2 -> showPace       = !showPace         -> saveToggles(...)
 *   3 -> showSlope      = !showSlope        -> saveToggles(...)
 *   4 -> showCadence    = !showCadence      -> saveToggles(...)
 *   5 -> showPower      = !showPower        -> saveToggles(...)
 *   else -> showWeather = !showWeather      -> saveToggles(...)
 */
internal class ActivityDetailChartToggleLambda(
    private val id: Int,
    private val context: Context,
    private val showAltitudeState: MutableState<Boolean>,
    private val showCardioState: MutableState<Boolean>,
    private val showPaceState: MutableState<Boolean>,
    private val showSlopeState: MutableState<Boolean>,
    private val showCadenceState: MutableState<Boolean>,
    private val showPowerState: MutableState<Boolean>,
    private val showWeatherState: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke(): Unit {
        // Any id outside 0 to 5, such as the 6 that the weather chip passes or a negative value,
        // flips weather.
        when (id) {
            0 -> {
                // Example: with altitude on and every other flag off, id 0 turns altitude off and
                // the snapshot below has all seven fields false; the write also recomposes any
                // composable that reads this state, such as the chip's isSelected.
                showAltitudeState.value = !showAltitudeState.value
                val toggles = activityDetailChartCurrentToggles(
                    showAltitudeState, showCardioState, showPaceState, showSlopeState,
                    showWeatherState, showCadenceState, showPowerState
                )
                // Each save carries all seven flags, not only the one that changed.
                saveToggles(context, toggles)
            }
            1 -> {
                showCardioState.value = !showCardioState.value
                val toggles = activityDetailChartCurrentToggles(
                    showAltitudeState, showCardioState, showPaceState, showSlopeState,
                    showWeatherState, showCadenceState, showPowerState
                )
                saveToggles(context, toggles)
            }
            2 -> {
                // The pace state is saved as the speed field of ChartToggles.
                showPaceState.value = !showPaceState.value
                val toggles = activityDetailChartCurrentToggles(
                    showAltitudeState, showCardioState, showPaceState, showSlopeState,
                    showWeatherState, showCadenceState, showPowerState
                )
                saveToggles(context, toggles)
            }
            3 -> {
                // The slope state is saved as the gradient field of ChartToggles.
                showSlopeState.value = !showSlopeState.value
                val toggles = activityDetailChartCurrentToggles(
                    showAltitudeState, showCardioState, showPaceState, showSlopeState,
                    showWeatherState, showCadenceState, showPowerState
                )
                saveToggles(context, toggles)
            }
            4 -> {
                showCadenceState.value = !showCadenceState.value
                // The snapshot call passes weather before cadence and power, while this class's
                // constructor takes cadence and power before weather.
                val toggles = activityDetailChartCurrentToggles(
                    showAltitudeState, showCardioState, showPaceState, showSlopeState,
                    showWeatherState, showCadenceState, showPowerState
                )
                saveToggles(context, toggles)
            }
            5 -> {
                showPowerState.value = !showPowerState.value
                val toggles = activityDetailChartCurrentToggles(
                    showAltitudeState, showCardioState, showPaceState, showSlopeState,
                    showWeatherState, showCadenceState, showPowerState
                )
                saveToggles(context, toggles)
            }
            else -> {
                showWeatherState.value = !showWeatherState.value
                val toggles = activityDetailChartCurrentToggles(
                    showAltitudeState, showCardioState, showPaceState, showSlopeState,
                    showWeatherState, showCadenceState, showPowerState
                )
                saveToggles(context, toggles)
            }
        }
    }
}

/**
 * The chart toggles as they stand in the chip states, in the order the toggle callbacks pass them
 * (weather before cadence and power); the same mapping as ActivityDetailChart's currentToggles().
 */
internal fun activityDetailChartCurrentToggles(
    showAltitudeState: MutableState<Boolean>,
    showCardioState: MutableState<Boolean>,
    showPaceState: MutableState<Boolean>,
    showSlopeState: MutableState<Boolean>,
    showWeatherState: MutableState<Boolean>,
    showCadenceState: MutableState<Boolean>,
    showPowerState: MutableState<Boolean>,
): ChartToggles = ChartToggles(
    altitude = showAltitudeState.value, cardio = showCardioState.value, speed = showPaceState.value,
    gradient = showSlopeState.value, weather = showWeatherState.value, cadence = showCadenceState.value,
    power = showPowerState.value,
)
