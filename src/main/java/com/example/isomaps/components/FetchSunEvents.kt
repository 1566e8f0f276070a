/*
 * Fetches sunrise and sunset for a point, formats both and stores them as a rise-to-set pair in
 * the caller's state. If the service returns null, sun keeps its previous value.
 */
package com.example.isomaps.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.network.SunEventsService

suspend fun fetchSunEvents(
    context: Context,
    lat: Double,
    lon: Double,
    sun: MutableState<Pair<String, String>?>
) {
    // Terrain times are preferred when available, otherwise the plain sunrise and sunset.
    SunEventsService.events(context, lat, lon)?.let { shadowed ->
        val rawRise = if (shadowed.terrain) shadowed.terrainSunrise ?: shadowed.sunrise
                       else shadowed.sunrise
        // If terrain is set but terrainSunset is null, the plain sunset is used, the same fallback
        // as for the sunrise.
        val rawSet = if (shadowed.terrain) shadowed.terrainSunset ?: shadowed.sunset
                       else shadowed.sunset
        val rise = SunEventsService.formatIsoTime(rawRise)
        val set = SunEventsService.formatIsoTime(rawSet)
        // Both times must format. If either fails, the previous pair stays in place rather than
        // being half overwritten.
        if (rise != null && set != null) {
            sun.value = rise to set
        }
    }
}
