package com.example.isomaps.components.activities

import android.content.Context
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composer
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
) : Function3<FlowRowScope, Composer?, Int, Unit> {
    /**
     * Each chip is emitted only when its flag allows it, and the order of these blocks sets the
     * chips' order in the flow row. Toggling a chip changes only its MutableState, not the show*
     * flags.
     */
    override operator fun invoke(
        flowRowScope: FlowRowScope,
        composer: Composer?,
        changed: Int
    ): Unit {
        // The altitude chip is shown only while this flag is off.
        if (!showAltitude) {
            ToggleChip(
                label = stringResource(R.string.chart_toggle_altitude),
                color = COLOR_ALTITUDE,
                checked = activityDetailChartLambda18(showAltitudeState),
                onToggle = remember(context) {
                    // remember is keyed on context only. The callback built on first composition
                    // is reused while the context stays the same. It keeps the state objects given
                    // at that time and reads their values at click time. The constructor takes
                    // cadence, power and weather in that order, which differs from this class's
                    // field order.
                    ActivityDetailChartToggleLambda(0, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
                composer = composer,
                `$changed` = 0x30
            )
        }
        if (showCardio) {
            ToggleChip(
                label = stringResource(R.string.chart_toggle_cardio),
                color = COLOR_CARDIO,
                checked = activityDetailChartLambda21(showCardioState),
                onToggle = remember(context) {
                    ActivityDetailChartToggleLambda(1, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
                composer = composer,
                `$changed` = 0x30
            )
        }
        if (showPace) {
            ToggleChip(
                label = stringResource(R.string.chart_toggle_pace),
                color = COLOR_SPEED,
                checked = activityDetailChartLambda24(showPaceState),
                onToggle = remember(context) {
                    ActivityDetailChartToggleLambda(2, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
                composer = composer,
                `$changed` = 0x30
            )
        }
        if (showSlope) {
            // Slope and weather use inline colours instead of named constants, and their labels
            // come from layer_ strings.
            ToggleChip(
                label = stringResource(R.string.layer_slope),
                color = Color(0xFFD97706),
                checked = activityDetailChartLambda27(showSlopeState),
                onToggle = remember(context) {
                    ActivityDetailChartToggleLambda(3, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
                composer = composer,
                `$changed` = 0x30
            )
        }
        if (showCadence) {
            ToggleChip(
                label = stringResource(R.string.chart_toggle_cadence),
                color = COLOR_CADENCE,
                checked = activityDetailChartLambda33(showCadenceState),
                onToggle = remember(context) {
                    ActivityDetailChartToggleLambda(4, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
                composer = composer,
                `$changed` = 0x30
            )
        }
        if (showPower) {
            ToggleChip(
                label = stringResource(R.string.chart_toggle_power),
                color = COLOR_POWER,
                checked = activityDetailChartLambda36(showPowerState),
                onToggle = remember(context) {
                    ActivityDetailChartToggleLambda(5, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
                composer = composer,
                `$changed` = 0x30
            )
        }
        if (showWeather) {
            ToggleChip(
                label = stringResource(R.string.layer_weather),
                color = Color(0xFF0EA5E9),
                checked = showWeatherState.value,
                onToggle = remember(context) {
                    // Id 6 lands in the toggle's else branch, which flips weather.
                    ActivityDetailChartToggleLambda(6, context, showAltitudeState, showCardioState, showPaceState, showSlopeState, showCadenceState, showPowerState, showWeatherState)
                },
                composer = composer,
                `$changed` = 0x30
            )
        }
    }
}
