package com.example.isomaps.viewmodel

import com.example.isomaps.model.ElevationRequest
import com.example.isomaps.model.LatLng

/** Best-effort elevation lookup in chunks of 100; a failed chunk leaves its samples null. */
internal suspend fun TraceGpxViewModelAndroid.fetchElevations(coords: List<LatLng>): List<Double?> {
    // With no API configured, every sample is null, the same as if every chunk failed.
    val api = elevationApi ?: return List(coords.size) { null }
    val out = MutableList<Double?>(coords.size) { null }
    coords.chunked(100).forEachIndexed { ci, chunk ->
        try {
            // CSV is lng,lat. Explicit Locale.US: a comma-decimal default locale
            // would emit "45,5,..." and corrupt the CSV.
            val locs = chunk.map {
                String.format(java.util.Locale.US, "%.6f,%.6f", it.longitude, it.latitude)
            }
            val res = api.elevation(apiKey, ElevationRequest(locs))
            // Sample i of chunk ci lands at ci*100+i, so sample 5 of chunk 2 lands at 205. The 100
            // must match the chunk size, and pair[1] is taken as the height.
            res.result.range_height.forEachIndexed { i, pair ->
                if (pair.size >= 2) out[ci * 100 + i] = pair[1]
            }
        } catch (e: Throwable) {
            // leave this chunk null -> downstream fallback
        }
    }
    return out
}
