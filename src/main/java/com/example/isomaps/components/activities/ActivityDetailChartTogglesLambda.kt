/*
 * Draws the row of series toggle chips for the activity chart. Each chip is shown or hidden by its
 * constructor flag and coloured for its series. A chip's selected look comes from its
 * MutableState, and its click handler is an ActivityDetailChartToggleLambda given a fixed id and
 * all seven states, so a click flips the state, saves the whole set and recomposes the chip. When
 * no flag lets a chip through, the row draws nothing.
 */
package com.example.isomaps.components.activities

import android.content.Context
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.isomaps.R

/**
 * The toggle-chip flow row inside ActivityDetailChart
 * (altitude / cardio / pace / slope / cadence / power / weather chips).
 */
internal class ActivityDetailChartTogglesLambda(
    private val showAltitude: Boolean,
    private val context: Context,
    private val showCardio: Boolean,
    private val showPace: Boolean,
    private val showSlope: Boolean,
    private val showCadence: Boolean,
    private val showPower: Boolean,
    private val showWeather: Boolean,
    private val showAltitudeState: MutableState<Boolean>,
    private val showCardioState: MutableState<Boolean>,
    private val showPaceState: MutableState<Boolean>,
    private val showSlopeState: MutableState<Boolean>,
    private val showWeatherState: MutableState<Boolean>,
    private val showCadenceState: MutableState<Boolean>,
    private val showPowerState: MutableState<Boolean>
) : @Composable (FlowRowScope) -> Unit {
    /**
     * The chips are emitted in a fixed order: altitude, cardio, pace, slope, cadence, power,
     * weather.
     */
    @Composable
    override operator fun invoke(
        flowRowScope: FlowRowScope,
    ): Unit {
        // The altitude chip is shown only while this flag is off.
        if (!showAltitude) {
            // isSelected reads the state's value during composition, so each flip by the click
            // handler redraws this chip with its new selected look.
            ToggleChip(
                label = stringResource(R.string.chart_toggle_altitude),
                color = COLOR_ALTITUDE,
                isSelected = showAltitudeState.value,
                onClick = remember(context) {
                    ActivityDetailChartToggleLambda(0, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
            )
        }
        // The cardio, pace, slope, cadence, power and weather chips each appear only when their
        // flag is true.
        if (showCardio) {
            ToggleChip(
                label = stringResource(R.string.chart_toggle_cardio),
                color = COLOR_CARDIO,
                isSelected = showCardioState.value,
                onClick = remember(context) {
                    ActivityDetailChartToggleLambda(1, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
            )
        }
        if (showPace) {
            ToggleChip(
                label = stringResource(R.string.chart_toggle_pace),
                color = COLOR_SPEED,
                isSelected = showPaceState.value,
                onClick = remember(context) {
                    ActivityDetailChartToggleLambda(2, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
            )
        }
        if (showSlope) {
            // The slope and weather chips take colour literals here, while the other chips use
            // shared colour constants.
            ToggleChip(
                label = stringResource(R.string.layer_slope),
                color = Color(0xFFD97706),
                isSelected = showSlopeState.value,
                onClick = remember(context) {
                    ActivityDetailChartToggleLambda(3, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
            )
        }
        if (showCadence) {
            ToggleChip(
                label = stringResource(R.string.chart_toggle_cadence),
                color = COLOR_CADENCE,
                isSelected = showCadenceState.value,
                onClick = remember(context) {
                    ActivityDetailChartToggleLambda(4, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
            )
        }
        if (showPower) {
            ToggleChip(
                label = stringResource(R.string.chart_toggle_power),
                color = COLOR_POWER,
                isSelected = showPowerState.value,
                onClick = remember(context) {
                    ActivityDetailChartToggleLambda(5, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
            )
        }
        if (showWeather) {
            ToggleChip(
                label = stringResource(R.string.layer_weather),
                color = Color(0xFF0EA5E9),
                isSelected = showWeatherState.value,
                onClick = remember(context) {
                    // Weather passes id 6, which has no branch of its own and reaches the weather
                    // branch as the default case.
                    ActivityDetailChartToggleLambda(6, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
            )
        }
    }
}
