/*
 * Loads one trace by id, from the detail cache when it answers and from the API otherwise, then
 * turns its points into coordinate pairs and elevations for Compose state. The loading flag goes
 * up before the fetch and back down after success or a caught exception.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.isomaps.data.ActivityDetailCache
import com.example.isomaps.model.Hike
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.geometryPoints
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog

internal suspend fun loadTrace(
    context: Context, api: ApiService, traceId: Int,
    tracePointsLoading: MutableState<Boolean>,
    tracePoints: MutableState<List<Pair<Double, Double>>>,
    traceElevations: MutableState<List<Double>>,
    traceRaw: MutableState<Hike?>
) {
    tracePointsLoading.value = true
    try {
        // The API is only called when the cache returns null.
        val hike = ActivityDetailCache.fetch(context, api.okHttpClient, "traces", traceId)
            ?: api.hikeApi.getTrace(traceId).data
        // Fall back from explicit points to raw tracking points, then segments, then the geometry
        val points: List<HikePoint> = hike.points
            ?: hike.tracking_points
            ?: hike.segments?.flatMap { it.points }
            ?: hike.geometryPoints()
        tracePoints.value = points.map { it.lat to it.lon }
        // Points without an elevation are dropped, so this list can be shorter than the
        // coordinates: 100 points with 10 missing elevations give 90 entries, and indexes no
        // longer line up.
        traceElevations.value = points.mapNotNull { it.effectiveElevation }
        traceRaw.value = hike
        AppLog.push("D", "TraceTab", "Loaded trace $traceId: ${tracePoints.value.size} points, ${traceElevations.value.size} elevations", null)
    } catch (e: Exception) {
        // On failure the trace states keep whatever values they held before.
        val msg = "Failed to load trace $traceId: ${e.message}"
        Log.e("TraceTab", msg, e)
        AppLog.push("E", "TraceTab", msg, e)
    }
    tracePointsLoading.value = false
}
