/*
 * Turns the HR editor's text fields into numbers and saves them in one step. `GoalsSaveAction` is
 * a `() -> Unit`, so it can be passed directly as a click handler. It writes the values to local
 * preferences and zone storage first, then sends them through `syncToApi`, then enqueues a
 * telemetry event. Ride values are stored and sent only when `rideEnabled` is true; otherwise the
 * ride fields of the request are null.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.isomaps.data.GoalsStore
import com.example.isomaps.model.HrZone
import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.util.TelemetryClient
import kotlinx.coroutines.CoroutineScope

/**
 * Save action of GoalsScreen: stores max HR, rest HR and the five HR zones,
 * plus the ride max HR and ride zones when ride zones are enabled, syncs the
 * values to the API and records a telemetry event.
 */
internal class GoalsSaveAction(
    private val store: GoalsStore,
    private val scope: CoroutineScope,
    private val maxHrText: MutableState<String>,
    private val maxHrFallback: MutableIntState,
    private val restHrText: MutableState<String>,
    private val zone1Min: MutableState<String>, private val zone1Max: MutableState<String>,
    private val zone2Min: MutableState<String>, private val zone2Max: MutableState<String>,
    private val zone3Min: MutableState<String>, private val zone3Max: MutableState<String>,
    private val zone4Min: MutableState<String>, private val zone4Max: MutableState<String>,
    private val zone5Min: MutableState<String>, private val zone5Max: MutableState<String>,
    private val rideEnabled: MutableState<Boolean>,
    private val rideMaxHrText: MutableState<String>,
    private val rideMaxHrFallback: MutableIntState,
    private val rideZone1Min: MutableState<String>, private val rideZone1Max: MutableState<String>,
    private val rideZone2Min: MutableState<String>, private val rideZone2Max: MutableState<String>,
    private val rideZone3Min: MutableState<String>, private val rideZone3Max: MutableState<String>,
    private val rideZone4Min: MutableState<String>, private val rideZone4Max: MutableState<String>,
    private val rideZone5Min: MutableState<String>, private val rideZone5Max: MutableState<String>,
) : () -> Unit {
    /**
     * Text that does not parse as an Int uses the fallback state, including empty text and text
     * like "190.5". For example, "" with a fallback of 190 gives 190.
     */
    override fun invoke() {
        val maxHr = maxHrText.value.toIntOrNull() ?: maxHrFallback.intValue
        // A resting HR outside 30..150 is treated as not set.
        val restHr = restHrText.value.toIntOrNull()?.takeIf { it in 30..150 }
        // Each bound is parsed on its own, and blank or non-numeric text becomes 0. For example,
        // "120" and "" give `HrZone(2, 120, 0)`. No order or range check is made on the bounds.
        val zones = listOf(
            HrZone(1, zone1Min.value.toIntOrNull() ?: 0, zone1Max.value.toIntOrNull() ?: 0),
            HrZone(2, zone2Min.value.toIntOrNull() ?: 0, zone2Max.value.toIntOrNull() ?: 0),
            HrZone(3, zone3Min.value.toIntOrNull() ?: 0, zone3Max.value.toIntOrNull() ?: 0),
            HrZone(4, zone4Min.value.toIntOrNull() ?: 0, zone4Max.value.toIntOrNull() ?: 0),
            HrZone(5, zone5Min.value.toIntOrNull() ?: 0, zone5Max.value.toIntOrNull() ?: 0)
        )
        // The SharedPreferences-style `edit().putInt().apply()` writes to memory right away and to
        // disk asynchronously. An unset rest HR is stored locally as 0, while the API request
        // carries null for it.
        store.prefs.edit().putInt("max_hr", maxHr).apply()
        store.saveHrZones(zones)
        store.prefs.edit().putInt("rest_hr", restHr ?: 0).apply()

        if (rideEnabled.value) {
            // The ride max HR follows the same rule as the main one: text that does not parse
            // falls back to `rideMaxHrFallback`.
            val rideMaxHr = rideMaxHrText.value.toIntOrNull() ?: rideMaxHrFallback.intValue
            val rideZones = listOf(
                HrZone(1, rideZone1Min.value.toIntOrNull() ?: 0, rideZone1Max.value.toIntOrNull() ?: 0),
                HrZone(2, rideZone2Min.value.toIntOrNull() ?: 0, rideZone2Max.value.toIntOrNull() ?: 0),
                HrZone(3, rideZone3Min.value.toIntOrNull() ?: 0, rideZone3Max.value.toIntOrNull() ?: 0),
                HrZone(4, rideZone4Min.value.toIntOrNull() ?: 0, rideZone4Max.value.toIntOrNull() ?: 0),
                HrZone(5, rideZone5Min.value.toIntOrNull() ?: 0, rideZone5Max.value.toIntOrNull() ?: 0)
            )
            // The ride flag, ride max HR and ride zones are saved before the request. That request
            // then carries both the main and the ride values.
            store.setRideConfigured(true)
            store.prefs.edit().putInt("max_hr_ride", rideMaxHr).apply()
            store.saveHrZonesRide(rideZones)
            store.syncToApi(
                scope,
                UserSettingsUpdateRequest(
                    hrMax = maxHr,
                    hrRest = restHr,
                    hrZones = zones,
                    hrMaxRide = rideMaxHr,
                    hrZonesRide = rideZones
                )
            )
        } else {
            // This branch leaves any stored `max_hr_ride` and ride zones untouched, and only
            // clears the configured flag.
            store.setRideConfigured(false)
            store.syncToApi(
                scope,
                UserSettingsUpdateRequest(
                    hrMax = maxHr,
                    hrRest = restHr,
                    hrZones = zones,
                    hrMaxRide = null,
                    hrZonesRide = null
                )
            )
        }
        // The event has no properties and is enqueued on every save, whichever branch ran.
        TelemetryClient.enqueue("settings.hrZonesSaved", emptyMap())
    }
}
