/*
 * Updates an existing trace on the server from the snapped route, in a coroutine launched on the
 * given scope. Metadata is sent first, and a rejected metadata update stops the run with the
 * generic error. After that the geometry is replaced with one segment, the cached detail for this
 * id is invalidated, and onSaved is called. The shared UI state is updated on every exit path:
 * isSaving is set false, and errorMessage is filled when the save fails.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState

import com.example.isomaps.data.ActivityDetailCache
import com.example.isomaps.model.LatLng
import com.example.isomaps.model.SegPointReq
import com.example.isomaps.model.SegmentReq
import com.example.isomaps.model.SegmentsRequest
import com.example.isomaps.model.TraceUpdateRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.computeElevationStats

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Overwrite an existing trace.
 * 1. Patches metadata (name/distance/elevation)
 * 2. Replaces geometry with a single new segment
 * 3. Clears the ActivityDetailCache so the detail screen shows fresh data
 * 4. Calls [onSaved]
 */
class OverwriteTraceAction(private val scope: CoroutineScope, private val api: ApiService, private val overwriteId: Int, private val name: MutableState<String>, private val snapped: List<LatLng>, private val totalDistanceKm: Double, private val totalElevationGain: Double, private val isSaving: MutableState<Boolean>, private val errorMessage: MutableState<String>, private val onSaved: (traceId: Int, traceName: String) -> Unit, private val trimmedName: String, private val genericError: String) {
    fun run() {
        scope.launch {
            try {
                val allElevations = snapped.mapNotNull { it.elevation }
                // Points without an elevation are dropped before the stats are computed, so an
                // empty list reaches computeElevationStats when no point has one.
                val (gain, loss) = computeElevationStats(ArrayList(allElevations))
                val first = snapped.firstOrNull()
                val last = snapped.lastOrNull()

                // Locale.US keeps a dot as the decimal separator, so 45.1234567, 6.5 becomes
                // "45.123457,6.500000". The value is null when snapped is empty.
                val startCoord = first?.let { String.format(java.util.Locale.US, "%.6f,%.6f", it.latitude, it.longitude) }
                val endCoord   = last?.let { String.format(java.util.Locale.US, "%.6f,%.6f", it.latitude, it.longitude) }

                // Kilometres are sent as metres, so 12.5 becomes 12500.0. The computed gain is
                // used only when it is positive, and totalElevationGain is sent otherwise. The min
                // and max altitude are null when no point has an elevation.
                val updateResp = api.hikeApi.updateTrace(overwriteId, TraceUpdateRequest(
                    traceName = trimmedName,
                    distanceMeters = totalDistanceKm * 1000.0,
                    elevationGain = if (gain > 0) gain else totalElevationGain,
                    elevationLoss = loss,
                    minAltitude = allElevations.minOrNull(),
                    maxAltitude = allElevations.maxOrNull(),
                    startCoords = startCoord,
                    endCoords = endCoord,
                ))
                // Returning here leaves the geometry and the cache untouched, and onSaved is not
                // called.
                if (!updateResp.isSuccessful) {
                    com.example.isomaps.util.AppLog.w("SaveTrace", "Update trace failed: ${updateResp.code()}")
                    errorMessage.value = genericError
                    isSaving.value = false
                    return@launch
                }

                // Replace geometry so the edit is persisted; non-fatal.
                val segReq = SegmentReq(points = snapped.map { SegPointReq(it.latitude, it.longitude, it.elevation) })
                // A failed geometry replace is only logged, so the trace can keep new metadata
                // with its old shape.
                val geomResp = api.hikeApi.uploadTraceGeometry(overwriteId, SegmentsRequest(segments = listOf(segReq)))
                if (!geomResp.isSuccessful) {
                    com.example.isomaps.util.AppLog.w("SaveTrace", "Geometry replace failed: ${geomResp.code()}")
                }

                // Bust the cache so the detail screen fetches fresh data on next open.
                ActivityDetailCache.invalidate(overwriteId, api.context, "traces")

                com.example.isomaps.util.AppLog.push("D", "SaveTrace", "Overwrote edited trace $overwriteId", null)
                isSaving.value = false
                // The name is read from the state at completion and trimmed again, rather than
                // taken from trimmedName.
                onSaved(overwriteId, name.value.trim())
            } catch (e: Throwable) {
                SentryLogcatAdapter.e("SaveTrace", "Overwrite failed", e)
                com.example.isomaps.util.AppLog.push("E", "SaveTrace", "Overwrite failed", e)
                // Any exception, including one thrown by onSaved, lands here. The exception
                // message is preferred, and genericError is used when the message is null.
                errorMessage.value = e.localizedMessage ?: genericError
                isSaving.value = false
            }
        }
    }
}
