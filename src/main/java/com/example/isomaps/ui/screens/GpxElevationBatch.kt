/*
 * Requests elevations for one window of track coordinates and pairs the results with the window's
 * start index.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.ElevationRequest
import com.example.isomaps.util.GpxCoord
import java.util.Locale
import com.example.isomaps.network.ElevationApi

class GpxElevationBatch(
    private val start: Int,
    private val coords: List<GpxCoord>,
    private val api: ElevationApi
) {
    // Requests elevations for up to 100 coordinates starting at [start], sent as "lon,lat" pairs.
    suspend fun fetch(): Pair<Int, List<List<Double>>> {
        // Clamps the final window, e.g. 250 coords with start 200 gives 50 points.
        val end = minOf(start + 100, coords.size)
        val chunk = (start until end).map { i ->
            val lon = coords[i].lon
            val lat = coords[i].lat
            // Locale.US keeps a dot decimal separator, so the comma only separates lon from lat.
            String.format(Locale.US, "%.6f,%.6f", lon, lat)
        }
        val request = ElevationRequest(chunk)
        val response = api.elevation("YOUR_API_KEY", request)
        val values = response.result.range_height
        return Pair(start, values)
    }
}
