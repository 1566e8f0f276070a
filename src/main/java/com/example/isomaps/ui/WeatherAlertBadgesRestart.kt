package com.example.isomaps.ui

import androidx.compose.ui.unit.sp

import androidx.compose.ui.unit.dp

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

/** One small badge per weather alert the search result carries (heat wave, frost, …). */
@Composable
fun WeatherAlertBadges(flags: SearchWeatherFlags) {
    val badges = listOfNotNull(
        "🔥".takeIf { flags.heatwave == true || flags.dangerousHeat == true },
        "❄️".takeIf { flags.freezing == true || flags.dangerousChill == true },
        "↕".takeIf { flags.highAmplitude == true },
    )
    if (badges.isEmpty()) return
    androidx.compose.foundation.layout.Row(horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp)) {
        badges.forEach { androidx.compose.material3.Text(it, fontSize = 12.sp) }
    }
}
