package com.example.isomaps.ui.screens

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Track files opened on the map: reads a GPX, KML, KMZ, TCX or FIT file into a
 * [GpxImportPayload] (through loadTrackFileWithSession) and computes its statistics off the main
 * thread.
 */
object GpxParser {
    /** The payload of [uri], or null when the file holds fewer than two points. */
    suspend fun parse(context: Context, uri: Uri): GpxImportPayload? {
        val (title, points, session) = loadTrackFileWithSession(context, uri)
        if (points.size < 2) return null
        return GpxImportPayload(title, points, session)
    }

    suspend fun computeStats(context: Context, payload: GpxImportPayload): ManualTraceStats =
        withContext(Dispatchers.Default) { payload.stats }
}

/**
 * The French territories that have their own official map layers: a track belongs to the first
 * whose box holds its first point.
 */
enum class FrenchZone(val south: Double, val west: Double, val north: Double, val east: Double) {
    METROPOLE(41.3, -5.3, 51.2, 9.6),
    GUADELOUPE(15.8, -61.9, 16.6, -61.0),
    MARTINIQUE(14.3, -61.3, 14.9, -60.8),
    GUYANE(2.1, -54.6, 5.8, -51.6),
    REUNION(-21.4, 55.2, -20.8, 55.9),
    MAYOTTE(-13.1, 45.0, -12.6, 45.3);

    companion object {
        fun fromGpx(payload: GpxImportPayload): FrenchZone? {
            val p = payload.coords.firstOrNull() ?: return null
            return entries.firstOrNull { p.lat in it.south..it.north && p.lon in it.west..it.east }
        }
    }
}

/**
 * "Save as trace" of the choice sheet: the track becomes one of the user's traces, named after
 * the file (saveAsTrace: the trace, then its geometry; a toast tells the outcome).
 */
@android.annotation.SuppressLint("NewApi")
suspend fun saveGpxAsTrace(api: com.example.isomaps.network.ApiService, payload: GpxImportPayload, context: Context) {
    val stats = payload.stats
    val hike = com.example.isomaps.model.Hike(
        name = payload.name, distance = stats.distanceM, elevation_gain = stats.gainM, elevation_loss = stats.lossM,
    )
    val points = payload.coords.map { com.example.isomaps.model.HikePoint(lat = it.lat, lng = it.lon, elevation = it.ele) }
    // saveAsTrace ends with a toast, which needs the main thread.
    withContext(Dispatchers.Main) {
        saveAsTrace(
            api, hike, points, context, androidx.compose.runtime.mutableStateOf(payload.name),
            androidx.compose.runtime.mutableStateOf(null), androidx.compose.runtime.mutableStateOf(false),
        )
    }
}
