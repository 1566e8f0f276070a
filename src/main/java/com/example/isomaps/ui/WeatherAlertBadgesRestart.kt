package com.example.isomaps.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.example.isomaps.model.SearchWeatherFlags

/** Re-runs [WeatherAlertBadges] for the given flags when its scope recomposes. */
class WeatherAlertBadgesRestart(
    val flags: SearchWeatherFlags,
    unusedFlags: Int,
    val actionId: Int
) : (Composer, Int) -> Unit {

    /**
     * The incoming changed value is not used; every id calls WeatherAlertBadges with the stored
     * flags and updateChangedFlags(1).
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (actionId) {
            0 -> WeatherAlertBadges(flags, composer, updateChangedFlags(1))
            else -> WeatherAlertBadges(flags, composer, updateChangedFlags(1))
        }
    }
}
