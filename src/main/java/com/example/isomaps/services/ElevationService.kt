package com.example.isomaps.services

import com.example.isomaps.model.ElevationRequest
import com.example.isomaps.network.ElevationApi
import com.example.isomaps.model.TrackingPoint
import com.example.isomaps.util.AppLog
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Terrain elevation of the recorded points (DEM, through the elevation API), cached by position
 * key "lat,lng" with six decimals (Locale.US), as the tracking code reads it back.
 */
class ElevationService {

    /** Elevation in metres by "%.6f,%.6f" (lat, lng) key. */
    val cache = ConcurrentHashMap<String, Double>()

    /** Keys already asked for and not answered, so a failing point is not asked again at once. */
    private val requested = ConcurrentHashMap.newKeySet<String>()

    private fun key(p: TrackingPoint) = String.format(Locale.US, "%.6f,%.6f", p.lat, p.lng)

    /**
     * Fetches, by batches of 100, the elevation of the points not cached yet. A failed batch is
     * logged and its points may be asked again on the next call.
     */
    suspend fun maybeFetchFor(points: List<TrackingPoint>, api: ElevationApi) {
        val missing = points.filter { val k = key(it); !cache.containsKey(k) && k !in requested }
        if (missing.isEmpty()) return
        for (chunk in missing.chunked(100)) {
            val keys = chunk.map { key(it) }
            requested.addAll(keys)
            try {
                // The API takes "lon,lat" steps.
                val steps = chunk.map { String.format(Locale.US, "%.6f,%.6f", it.lng, it.lat) }
                val response = api.elevation("YOUR_ELEVATION_API_KEY", ElevationRequest(steps))
                response.result.range_height.forEachIndexed { i, pair ->
                    if (i < keys.size && pair.size >= 2) cache[keys[i]] = pair[1]
                }
            } catch (e: Exception) {
                AppLog.push("W", "ELEVATION", "Elevation batch failed: ${e.message}", null)
            } finally {
                requested.removeAll(keys.toSet())
            }
        }
    }
}
