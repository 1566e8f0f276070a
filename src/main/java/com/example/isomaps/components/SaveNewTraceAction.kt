/*
 * Creates a new trace from the snapped route in a coroutine on the given scope. The trace metadata
 * is created first, and a server rejection there ends the run. A quota-style rejection raises
 * showLimitAlert, and any other rejection sets the generic error. With the server-issued id, the
 * code uploads the geometry as one segment, then adds the trace to the selected folder; either
 * step may fail and only be logged. isSaving is cleared on every exit, and onSaved receives the
 * new id.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState

import com.example.isomaps.model.FolderItemBody
import com.example.isomaps.model.LatLng
import com.example.isomaps.model.SegPointReq
import com.example.isomaps.model.SegmentReq
import com.example.isomaps.model.SegmentsRequest
import com.example.isomaps.model.TraceCreateRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.computeElevationStats

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Save as a **new** trace:
 * 1. Create the trace with metadata
 * 2. Upload the geometry segment
 * 3. Add to the selected folder
 * Then calls [onSaved].
 */
class SaveNewTraceAction(private val scope: CoroutineScope, private val api: ApiService, private val snapped: List<LatLng>, private val totalDistanceKm: Double, private val totalElevationGain: Double, private val trimmedName: String, private val selectedDraftFolderId: Int, private val showLimitAlert: MutableState<Boolean>, private val isSaving: MutableState<Boolean>, private val errorMessage: MutableState<String>, private val onSaved: (traceId: Int, traceName: String) -> Unit, private val name: MutableState<String>, private val genericError: String) {
    fun run() {
        scope.launch {
            try {
                val allElevations = snapped.mapNotNull { it.elevation }
                // Only the loss is used here, and the gain sent is always totalElevationGain as
                // passed in.
                val (_, loss) = computeElevationStats(ArrayList(allElevations))

                val first = snapped.firstOrNull()
                val last = snapped.lastOrNull()
                // Locale.US keeps a dot as the decimal separator, giving six-decimal "lat,lon"
                // strings, or null when snapped is empty.
                val startCoordStr = first?.let { String.format(java.util.Locale.US, "%.6f,%.6f", it.latitude, it.longitude) }
                val endCoordStr = last?.let { String.format(java.util.Locale.US, "%.6f,%.6f", it.latitude, it.longitude) }

                val resp = api.hikeApi.createTrace(
                    TraceCreateRequest(
                        traceName      = trimmedName,
                        distanceMeters = totalDistanceKm * 1000.0,
                        elevationGain  = totalElevationGain,
                        elevationLoss  = loss,
                        minAltitude    = allElevations.minOrNull(),
                        maxAltitude    = allElevations.maxOrNull(),
                        startCoords    = startCoordStr,
                        endCoords      = endCoordStr,
                    )
                )
                if (!resp.isSuccessful) {
                    val errCode = resp.code()
                    // A failure to read the error body yields an empty string, so the limit check
                    // below simply does not match.
                    val errBody = try { resp.errorBody()?.string().orEmpty() } catch (e: Throwable) { "" }
                    // The limit alert needs both a 403 or 422 status and one of the three markers
                    // in the body. For example, 422 with "limit_reached" shows the alert, while
                    // 500 with the same body shows genericError.
                    if (errCode == 403 || errCode == 422) {
                        if (errBody.contains("limit_reached") || errBody.contains("premium_required") || errBody.contains("limitReached")) {
                            showLimitAlert.value = true
                            isSaving.value = false
                            return@launch
                        }
                    }
                    errorMessage.value = genericError; isSaving.value = false; return@launch
                }
                // A missing body or a null traceId is treated as a failed save. The run block
                // returns from the whole launch.
                val traceId = resp.body()?.traceId ?: run {
                    errorMessage.value = genericError; isSaving.value = false; return@launch
                }
                val segReq = SegmentReq(points = snapped.map { SegPointReq(it.latitude, it.longitude, it.elevation) })
                val segResp = api.hikeApi.uploadTraceGeometry(traceId, SegmentsRequest(segments = listOf(segReq)))
                if (!segResp.isSuccessful) {
                    com.example.isomaps.util.AppLog.w("SaveTrace", "Geometry upload failed: ${segResp.code()}")
                }
                // The trace is filed as an item of type "trace" under selectedDraftFolderId. It
                // stays created but unfiled if this request fails.
                val addResp = api.foldersApi.addItem(selectedDraftFolderId, FolderItemBody("trace", traceId))
                if (!addResp.isSuccessful) {
                    com.example.isomaps.util.AppLog.w("SaveTrace", "Add to folder failed: ${addResp.code()}")
                }
                com.example.isomaps.util.AppLog.push("D", "SaveTrace", "Uploaded trace $traceId → folder $selectedDraftFolderId", null)
                isSaving.value = false
                // The name is re-read and trimmed from the current state, rather than reusing
                // trimmedName.
                onSaved(traceId, name.value.trim())
            } catch (e: Throwable) {
                SentryLogcatAdapter.e("SaveTrace", "Save failed", e)
                com.example.isomaps.util.AppLog.push("E", "SaveTrace", "Save failed", e)
                // The exception message is preferred, and genericError is used when it is null.
                errorMessage.value = e.localizedMessage ?: genericError
                isSaving.value = false
            }
        }
    }
}
