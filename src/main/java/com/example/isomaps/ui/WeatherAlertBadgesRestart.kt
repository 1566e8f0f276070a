package com.example.isomaps.ui

import androidx.compose.runtime.Composable

import com.example.isomaps.model.SearchWeatherFlags

/** Re-runs [WeatherAlertBadges] for the given flags when its scope recomposes. */
class WeatherAlertBadgesRestart(
    val flags: SearchWeatherFlags,
    unusedFlags: Int,
    val actionId: Int
) : @Composable () -> Unit {

    /**
     * The incoming changed value is not used; every id calls WeatherAlertBadges with the stored
     * flags and updateChangedFlags(1).
     */
    @Composable
    override fun invoke() {
        when (actionId) {
            0 -> WeatherAlertBadges(flags)
            else -> WeatherAlertBadges(flags)
        }
    }
}
