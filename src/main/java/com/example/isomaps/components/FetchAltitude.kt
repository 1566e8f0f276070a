/*
 * Looks up the ground elevation of one point and writes it, rounded to a whole number, into the
 * caller's altitude state. altLoading is true while the request runs, and any exception leaves
 * altitude null.
 */
package com.example.isomaps.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.ElevationRequest
import com.example.isomaps.network.ApiService
import java.util.Locale
import kotlin.math.roundToInt

suspend fun fetchAltitude(
    context: Context,
    lon: Double,
    lat: Double,
    altLoading: MutableState<Boolean>,
    altitude: MutableState<Int?>
) {
    // Failures leave altitude null.
    altLoading.value = true
    altitude.value = try {
        val api = ApiService(context).elevationApi
        // The point is sent as one "lon,lat" string with six decimals, and Locale.US keeps the
        // decimal separator a dot, so 8.5 and 47.25 become "8.500000,47.250000".
        val body = ElevationRequest(
            listOf("%.6f,%.6f".format(Locale.US, lon, lat))
        )
        val response = api.elevation("YOUR_ELEVATION_API_KEY", body)
        // Takes the second value of the first range_height entry, so [0.0, 412.6] gives 413. An
        // empty list or an entry that is too short gives null.
        response.result.range_height.firstOrNull()?.getOrNull(1)?.roundToInt()
    } catch (_: Exception) {
        null
    }
    altLoading.value = false
}
