/*
 * Holds a GPS trace that is drawn or edited on a MapLibre map and mirrors it into Compose state. A
 * freehand stroke collected by addRawPoint is simplified by stopDrawing, then either snapped
 * through the routing service or densified and given elevations, and the result goes to ingest.
 * ingest appends to accumulate, extends the distance/altitude series and recomputes the totals.
 * refreshEditHandles derives waypoints and per-leg coordinates from accumulate, and
 * rebuildModelFromLegs runs those legs back through ingest. Changes made through pushUndoSnapshot
 * save a TraceSnapshot first, restore writes one back, and map drawing happens in getStyle
 * callbacks that are skipped while no map is attached.
 */
package com.example.isomaps.viewmodel

import android.graphics.PointF

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.isomaps.manager.RemoteFlags
import com.example.isomaps.model.ElevationPointK
import com.example.isomaps.model.LatLng
import com.example.isomaps.model.SnapToRouteRequest
import com.example.isomaps.network.TraceGpxService
import com.example.isomaps.util.computeElevationStats
import com.example.isomaps.util.distanceTo
import com.example.isomaps.util.haversineMeters
import com.example.isomaps.util.rdp
import com.example.isomaps.util.simplifyGeo
import com.example.isomaps.util.TraceGpxMapLayerAndroid

import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sqrt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource

import com.example.isomaps.network.ElevationApi

class TraceGpxViewModelAndroid(
    internal val api: TraceGpxService,
    internal val elevationApi: ElevationApi,
) : ViewModel() {

    /**
     * Attached from outside; while null, drawing, projection and camera calls return early, but
     * state updates still happen.
     */
    internal var mapLibreMap: MapLibreMap? = null
    internal val apiKey: String = "YOUR_API_KEY"

    /**
     * Backing Compose state: every assignment to state replaces the whole State via copy, so
     * readers recompose on each change.
     */
    private val stateDelegate = mutableStateOf(State())

    var state: State
        get() = stateDelegate.value
        set(value) { stateDelegate.value = value }

    /**
     * Full trace in drawing order. snapEndIndices records accumulate.size after each ingest, and
     * elevEndIndices records the series length, so each entry marks where one ingested segment
     * ends.
     */
    internal var accumulate = mutableListOf<LatLng>()
    internal val snapEndIndices = mutableListOf<Int>()
    internal val elevEndIndices = mutableListOf<Int>()
    private var snapJob: Job? = null
    internal var editLegs = mutableListOf<List<List<Double>>>()
    internal val previewRedrawMinMs = 60L
    internal var lastPreviewRedrawAt = 0L

    // --- undo/redo ---
    internal val undoStack = mutableListOf<TraceSnapshot>()
    internal val redoStack = mutableListOf<TraceSnapshot>()
    /**
     * Bumped by pushUndoSnapshot, restore and clear; commitWaypointDrag hands the value current at
     * drag time to its background work.
     */
    internal var editEpoch = 0

    /**
     * toList copies each list, so later edits to accumulate or the index lists leave the snapshot
     * intact; for editLegs only the outer list is copied and the leg lists are shared.
     */
    fun currentSnapshot(): TraceSnapshot = TraceSnapshot(
        accumulate = accumulate.toList(),
        snapEndIndices = snapEndIndices.toList(),
        elevEndIndices = elevEndIndices.toList(),
        elevationDistanceKm = state.elevationDistanceKm,
        totalDistanceKm = state.totalDistanceKm,
        totalElevation = state.totalElevation,
        editWaypoints = state.editWaypoints,
        editLegs = editLegs.map { it },
    )

    fun refreshUndoFlags() {
        state = state.copy(
            canUndo = undoStack.isNotEmpty(),
            canRedo = redoStack.isNotEmpty(),
        )
    }

    /** Saves the current trace for undo and clears the redo history. */
    fun pushUndoSnapshot() {
        // A new edit makes the redo history meaningless, so redo is dropped in the same step as
        // the push.
        undoStack.add(currentSnapshot())
        redoStack.clear()
        editEpoch++
        refreshUndoFlags()
    }

    /**
     * Replaces the model lists and the trace part of state from the snapshot without touching
     * either stack, so the caller must move snapshots between undo and redo. accumulatedPoints and
     * snapped both receive the snapshot's points.
     */
    fun restore(s: TraceSnapshot) {
        accumulate = s.accumulate.toMutableList()
        snapEndIndices.clear(); snapEndIndices.addAll(s.snapEndIndices)
        elevEndIndices.clear(); elevEndIndices.addAll(s.elevEndIndices)
        editLegs = s.editLegs.map { it }.toMutableList()
        editEpoch++
        state = state.copy(
            accumulatedPoints = s.accumulate.toList(),
            snapped = s.accumulate.toList(),
            elevationDistanceKm = s.elevationDistanceKm,
            totalDistanceKm = s.totalDistanceKm,
            totalElevation = s.totalElevation,
            editWaypoints = s.editWaypoints,
        )
        // The model is already restored; only the redraw of line and handles needs the map.
        val map = mapLibreMap ?: return
        map.getStyle { style ->
            drawTrace(style, accumulate.toList())
            updateEditHandles(style, s.editWaypoints)
        }
    }

    fun addRawPoint(screenPoint: PointF) {
        val map = mapLibreMap ?: return
        // If projection throws, the point is kept with null gps so the screen stroke stays
        // complete for simplification.
        val gps = try {
            val projLatLng = map.projection.fromScreenLocation(PointF(screenPoint.x, screenPoint.y))
            LatLng(projLatLng.latitude, projLatLng.longitude)
        } catch (_: Throwable) {
            null
        }
        val last = state.raw.lastOrNull()
        if (last != null) {
            val dx = screenPoint.x - last.screen.x
            val dy = screenPoint.y - last.screen.y
            // Drops points closer than 5 px to the previous one: from (100,100), a point at
            // (103,103) is 4.24 px away and skipped, while (103,104) is exactly 5.0 and kept.
            if (sqrt((dy * dy + dx * dx).toDouble()) < 5.0) return
        }
        state = state.copy(raw = state.raw + RawDrawPoint(screenPoint, gps))
    }

    fun startDrawing() {
        // Clears raw and major, because stopDrawing appends the new stroke's points to major.
        state = state.copy(isDrawing = true, raw = emptyList(), major = emptyList(), errorMessage = null)
    }

    fun stopDrawing() {
        // A tap or a one-point stroke ends drawing without an error.
        if (state.raw.size < 2) {
            state = state.copy(isDrawing = false, raw = emptyList())
            return
        }
        state = state.copy(isDrawing = false)

        val screenPoints = state.raw.map { it.screen }

        if (screenPoints.size < 2) {
            state = state.copy(errorMessage = "trace_too_short")
            return
        }

        // toInt truncates the flag value; it is only compared against, and errorMaxKm uses integer
        // division, so a cap of 5999 m reports 5 km.
        val capMeters = RemoteFlags.traceDrawMaxM.value.toInt()
        // Only points whose projection succeeded count toward the length cap.
        val gpsAll = state.raw.mapNotNull { it.gps }
        if (gpsAll.size >= 2) {
            var drawnMeters = 0.0
            for (i in 1 until gpsAll.size) {
                drawnMeters += haversineMeters(
                    gpsAll[i - 1].latitude, gpsAll[i - 1].longitude,
                    gpsAll[i].latitude, gpsAll[i].longitude,
                )
                // Stops at the first point where the running length exceeds the cap and discards
                // the whole stroke.
                if (drawnMeters > capMeters) {
                    state = state.copy(
                        raw = emptyList(),
                        isDrawing = false,
                        isFetchingElevation = false,
                        errorMessage = "trace_too_long",
                        errorMaxKm = capMeters / 1000,
                    )
                    return
                }
            }
        }
        // RDP on screen space for segment count, then map back to GPS
        val simplified = rdp(screenPoints)
        // indexOf finds the first raw point with equal screen coordinates; simplified points whose
        // raw entry has no gps are dropped.
        val major = simplified.mapNotNull { sp ->
            val idx = screenPoints.indexOf(sp)
            state.raw.getOrNull(idx)?.gps
        }
        state = state.copy(major = state.major + major)
        val clean = state.major
        if (clean.size < 2) {
            state = state.copy(errorMessage = "trace_too_short")
            return
        }

        // Close the loop when the stroke ends near its start after a much longer path
        val loopPoints = clean.toMutableList()
        if (loopPoints.size >= 2) {
            val distP2P = loopPoints.first().distanceTo(loopPoints.last())
            var pathLen = 0.0
            for (i in 1 until loopPoints.size) {
                pathLen += loopPoints[i - 1].distanceTo(loopPoints[i])
            }
            // Example: ends 150 m apart on a 1000 m path (more than 5 × 150 = 750) close the loop
            // by replacing the last point with the first; a 600 m path stays open.
            if (distP2P < 200.0 && pathLen > 5 * distP2P) {
                loopPoints[loopPoints.size - 1] = loopPoints.first()
            }
        }

        // Without the magnet, the stroke is kept as straight segments densified to at most 25 m
        // per step so each point can get an elevation.
        if (!state.magnetEnabled) {
            if (loopPoints.size < 2) {
                state = state.copy(isFetchingElevation = false, errorMessage = "trace_too_short")
                return
            }
            
            val denseCoordsList = mutableListOf<LatLng>()
            denseCoordsList.add(loopPoints.first())
            
            for (i in 1 until loopPoints.size) {
                val startPoint = loopPoints[i - 1]
                val endPoint = loopPoints[i]
                val distMeters = startPoint.distanceTo(endPoint)
                // A 60 m segment gives ceil(2.4) = 3 steps at fractions 1/3, 2/3 and 1; j starts
                // at 1 because each segment's start is already in the list. Interpolation is
                // linear in degrees.
                val steps = max(1, ceil(distMeters / 25.0).toInt())
                
                for (j in 1..steps) {
                    val fraction = j.toDouble() / steps
                    val lat = startPoint.latitude + (endPoint.latitude - startPoint.latitude) * fraction
                    val lng = startPoint.longitude + (endPoint.longitude - startPoint.longitude) * fraction
                    denseCoordsList.add(LatLng(lat, lng))
                }
            }
            
            // Cancelling the previous job means only the latest stroke reaches ingest.
            snapJob?.cancel()
            snapJob = viewModelScope.launch {
                val elevations = withContext(Dispatchers.IO) { fetchElevations(denseCoordsList) }
                // The snapshot is taken after the fetch and right before ingest, so undo returns
                // to the trace as it was before this segment. Missing elevations become 0.0.
                pushUndoSnapshot()
                ingest(
                    denseCoordsList.mapIndexed { i, p ->
                        listOf(p.longitude, p.latitude, elevations.getOrNull(i) ?: 0.0)
                    },
                    showProfile = true,
                )
            }
            return
        }

        // Snap the stroke to the routing network
        val snapReq = SnapToRouteRequest(
            points = loopPoints.map { listOf(it.latitude, it.longitude) },
            profile = state.profile,
        )
        snapJob?.cancel()
        snapJob = viewModelScope.launch {
            // Any exception or a null result ends the job without an undo entry or a change to the
            // trace.
            val coordinates = runCatching {
                withContext(Dispatchers.IO) { api.snapToRoute(apiKey, snapReq) }.result.geometry.coordinates
            }.getOrNull() ?: return@launch
            pushUndoSnapshot()
            ingest(coordinates, showProfile = true)
        }
    }

    fun clearError() { state = state.copy(errorMessage = null) }

    /** Freehand pen on the main map: a stroke starts, extends and ends like a drawn trace. */
    fun beginFreehandTrace() = startDrawing()

    fun addFreehandPoint(point: PointF) = addRawPoint(point)

    /** Ends the stroke; with a loaded [style] the current trace is drawn at once. */
    fun finishFreehandTrace(style: Style?) {
        // stopDrawing only launches the snap or elevation work, so the trace drawn here is the one
        // from before this stroke; the new segment appears once that work ingests it.
        stopDrawing()
        if (style != null && accumulate.size >= 2) drawTrace(style, accumulate.toList())
    }

    /**
     * Resets the model and replays each leg with at least two coordinates through ingest, whose
     * de-dup removes the junction point each leg shares with the previous one. showProfile is
     * false so ingest does not reassign editLegs from accumulate during the loop. The undo stacks
     * are untouched.
     */
    fun rebuildModelFromLegs() {
        accumulate.clear()
        snapEndIndices.clear()
        elevEndIndices.clear()
        state = state.copy(
            accumulatedPoints = emptyList(),
            snapped = emptyList(),
            elevationDistanceKm = emptyList(),
            totalDistanceKm = 0.0,
            totalElevation = 0.0,
        )
        for (leg in editLegs) {
            if (leg.size < 2) continue
            ingest(leg, showProfile = false)
        }
        mapLibreMap?.getStyle { style -> drawTrace(style, accumulate.toList()) }
    }

    /** Redraws the trace line from the current edit legs. */
    fun redrawTraceFromLegs() {
        val all = mutableListOf<LatLng>()
        for ((li, leg) in editLegs.withIndex()) {
            for ((pi, pt) in leg.withIndex()) {
                if (pt.size < 2) continue
                // Each later leg starts on the previous leg's last point.
                if (li > 0 && pi == 0) continue
                all.add(LatLng(pt[1], pt[0], pt.getOrElse(2) { 0.0 }))
            }
        }
        // With fewer than two points nothing is drawn and the previous line stays on the map.
        if (all.size < 2) return
        mapLibreMap?.getStyle { style -> drawTrace(style, all) }
    }

    /**
     * Rebuilds the edit waypoints and legs from the accumulated trace and syncs the handles.
     */
    fun refreshEditHandles() {
        // Hidden handles or a trace too short for a leg clear both the legs and the waypoints and
        // remove the handles from the map.
        if (!state.showEditHandles || accumulate.size < 2) {
            editLegs.clear()
            state = state.copy(editWaypoints = emptyList())
            mapLibreMap?.getStyle { style -> updateEditHandles(style, null) }
            return
        }

        // Waypoints are a simplification of the trace; a two-point trace uses its two points as
        // they are.
        val simplified: List<LatLng> = if (accumulate.size > 2) simplifyGeo(accumulate) else accumulate.toList()

        val newLegs: MutableList<List<List<Double>>> = mutableListOf()
        run {
            val acc = accumulate
            if (acc.size >= 2) {
                val n = simplified.size
                if (n >= 2) {
                    // Index in acc nearest to each waypoint, searched forward only.
                    val cuts = mutableListOf<Int>()
                    var fromIdx = 0
                    // The first and last waypoints cut at the trace ends; each middle one cuts at
                    // its nearest trace index searching only from the previous cut onward, so cuts
                    // never decrease.
                    for ((wi, wp) in simplified.withIndex()) {
                        when {
                            wi == 0 -> cuts.add(0)
                            wi == n - 1 -> cuts.add(acc.size - 1)
                            else -> {
                                var best = fromIdx
                                var bestDist = Double.MAX_VALUE
                                for (ci in fromIdx until acc.size) {
                                    val d = acc[ci].distanceTo(wp)
                                    if (d < bestDist) { bestDist = d; best = ci }
                                }
                                fromIdx = best
                                cuts.add(fromIdx)
                            }
                        }
                    }
                    // Example: 10 trace points with a middle cut at 4 give cuts [0, 4, 9] and legs
                    // acc[0..4] and acc[4..9], which share point 4. Equal cuts are widened to a+1,
                    // capped at the last index, and a leg left with one coordinate is dropped.
                    for (i in 0 until cuts.size - 1) {
                        val a = cuts[i]
                        val b = max(cuts[i + 1], a + 1)
                        val coords = mutableListOf<List<Double>>()
                        val end = minOf(b, acc.size - 1)
                        for (k in a..end) {
                            val p = acc[k]
                            // A point without an elevation is stored with 0.0.
                            coords.add(listOf(p.longitude, p.latitude, p.elevation ?: 0.0))
                        }
                        if (coords.size >= 2) newLegs.add(coords)
                    }
                }
            }
        }
        editLegs = newLegs

        state = state.copy(editWaypoints = simplified)

        mapLibreMap?.getStyle { style ->
            updateEditHandles(style, simplified)
        }
    }

    /**
     * Leg idx-1 ends at waypoint idx and leg idx starts there, as refreshEditHandles lays them
     * out; both become two-point straight lines through pos with elevation 0.0. A side that does
     * not exist is skipped, so idx 0 only rewrites leg 0.
     */
    fun setStraightNeighborLegs(idx: Int, pos: LatLng) {
        val newPt = listOf(pos.longitude, pos.latitude, 0.0)
        if (idx - 1 in editLegs.indices) {
            val prev = editLegs[idx - 1].firstOrNull()
            if (prev != null) editLegs[idx - 1] = listOf(prev, newPt)
        }
        if (idx in editLegs.indices) {
            val next = editLegs[idx].lastOrNull()
            if (next != null) editLegs[idx] = listOf(newPt, next)
        }
    }

    fun screenToLatLng(screenPoint: PointF): LatLng? {
        val map = mapLibreMap ?: return null
        return try {
            val p = map.projection.fromScreenLocation(PointF(screenPoint.x, screenPoint.y))
            LatLng(p.latitude, p.longitude)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Returns null on any failure; on success the coordinates are [lon, lat, elevation?] lists as
     * ingest expects.
     */
    internal suspend fun snapLeg(a: LatLng, b: LatLng): List<List<Double>>? {
        val request = SnapToRouteRequest(
            points = listOf(
                listOf(a.latitude, a.longitude),
                listOf(b.latitude, b.longitude),
            ),
            profile = state.profile,
        )
        return runCatching {
            withContext(Dispatchers.IO) { api.snapToRoute(apiKey, request) }.result.geometry.coordinates
        }.getOrNull()
    }

    internal suspend fun straightLeg(a: LatLng, b: LatLng): List<List<Double>> {
        // j runs from 0 so a is the first coordinate: a 60 m leg gives 3 steps and 4 points,
        // ending exactly at b.
        val steps = max(1, kotlin.math.ceil(a.distanceTo(b) / 25.0).toInt())
        val coords = buildList {
            for (j in 0..steps) {
                val f = j.toDouble() / steps
                add(LatLng(a.latitude + (b.latitude - a.latitude) * f,
                           a.longitude + (b.longitude - a.longitude) * f))
            }
        }
        val elevs = withContext(Dispatchers.IO) { fetchElevations(coords) }
        // Points without an elevation keep the last known one.
        var lastKnown = 0.0
        // Leading points without an elevation get 0.0 until the first known one.
        return coords.mapIndexed { i, pt ->
            elevs.getOrNull(i)?.let { lastKnown = it }
            listOf(pt.longitude, pt.latitude, lastKnown)
        }
    }

    /**
     * Only compares the first two values of each list, within 0.00001 on both axes; nothing is
     * trimmed or modified. Lists with fewer than two values give false.
     */
    internal fun trimSharedSpurNear(prevCoords: List<Number>, newCoords: List<Number>): Boolean {
        if (prevCoords.size < 2 || newCoords.size < 2) return false
        val px = prevCoords[0].toDouble(); val py = prevCoords[1].toDouble()
        val nx = newCoords[0].toDouble(); val ny = newCoords[1].toDouble()
        return kotlin.math.abs(px - nx) < 0.00001 && kotlin.math.abs(py - ny) < 0.00001
    }


    /**
     * Appends one segment of [lon, lat, elevation?] coordinates to the trace; empty input only
     * clears the fetching flag.
     */
    fun ingest(coords: List<List<Double>>, showProfile: Boolean) {
        if (coords.isEmpty()) {
            state = state.copy(isFetchingElevation = false)
            return
        }

        val segPoints = coords.map { pt ->
            LatLng(pt[1], pt[0], pt.getOrElse(2) { 0.0 })
        }

        // De-dup
        val points = segPoints.toMutableList()
        val prev = accumulate.lastOrNull()
        // Chained segments usually start on the previous end point; an exact match is dropped so
        // the junction is not stored twice.
        if (prev != null && prev.latitude == points.first().latitude &&
            prev.longitude == points.first().longitude
        ) points.removeAt(0)

        // Accumulate
        accumulate.addAll(points)

        // Cumulative distance (km) / elevation pairs for the new points
        val newRuntimeEle = mutableListOf<Pair<Double, Double>>()
        // The running distance resumes from the last series entry (km, converted to metres) so the
        // profile continues across segments.
        var cum = (state.elevationDistanceKm.lastOrNull()?.first ?: 0.0) * 1000.0
        // The series gets one entry per coordinate after the first, counted over coords rather
        // than the de-duplicated points.
        for (i in coords.indices) {
            if (i == 0) continue
            val p0 = coords[i - 1]
            val p1 = coords[i]
            // Flat-earth step: 111000 m per degree, longitude scaled by cos(latitude). A 0.001°
            // latitude step adds 111 m; at 60° latitude a 0.001° longitude step adds about 55.5 m.
            cum += sqrt(
                ((p1[1] - p0[1]) * 111000.0).let { it * it } +
                ((p1[0] - p0[0]) * 111000.0 * cos(Math.toRadians(p1[1]))).let { it * it }
            )
            if (i >= 1) {
                val alt = if (p1.size > 2) p1[2] else 0.0
                newRuntimeEle.add((cum / 1000.0) to alt)
            }
        }

        val combinedRuntimeEle = state.elevationDistanceKm + newRuntimeEle

        // Recorded after appending, so each entry is the exclusive end of the segment just
        // ingested.
        snapEndIndices.add(accumulate.size)
        elevEndIndices.add(combinedRuntimeEle.size)

        // Stats from the combined elevation series
        val totalDist = combinedRuntimeEle.lastOrNull()?.first ?: 0.0
        val baseElevs: List<Double> = combinedRuntimeEle.map { it.second }
        // totalElevation is the first value computeElevationStats returns for all altitudes of the
        // combined series.
        val totalElev = computeElevationStats(ArrayList(baseElevs)).first

        state = state.copy(
            accumulatedPoints = accumulate.toList(),
            snapped = accumulate.toList(),
            elevationDistanceKm = combinedRuntimeEle,
            totalDistanceKm = totalDist,
            totalElevation = totalElev,
            isFetchingElevation = false,
            errorMessage = null,
        )

        // Handles are only rebuilt for a user-facing ingest; rebuildModelFromLegs passes false.
        if (showProfile && state.showEditHandles) refreshEditHandles()
    }

    /**
     * Draw the trace line only.
     */
    private fun drawTrace(style: Style, points: List<LatLng>) {
        val map = mapLibreMap ?: return
        // An empty list leaves the drawn line as it is; the line uses the default route colour.
        if (points.isEmpty()) TraceGpxMapLayerAndroid.clearTrace(style)
        else TraceGpxMapLayerAndroid.addSnappedTrace(map, style, points, 0xFF116CA9.toInt())
    }

    /** Draws the trace line; a trace longer than the allowed [State.traceMaxKm] is drawn in [warningColor]. */
    fun drawTrace(style: Style, points: List<LatLng>, warningColor: Int) {
        // Colour choice uses the stored total, not the points passed in: with the default
        // traceMaxKm of 30, a total of 31.2 km is drawn in warningColor.
        val map = mapLibreMap ?: return
        if (points.isEmpty()) TraceGpxMapLayerAndroid.clearTrace(style)
        else TraceGpxMapLayerAndroid.addSnappedTrace(map, style, points, if (state.totalDistanceKm > state.traceMaxKm) warningColor else 0xFF116CA9.toInt())
    }

    /** Names of traces saved from the editor, kept until the editor screen collects them. */
    private val savedTraceNames = Channel<String>(Channel.BUFFERED)
    val pendingTraceSaved: Flow<String> = savedTraceNames.receiveAsFlow()

    /** A trace drawn here was saved under [name] (SaveNewTraceAction's onSaved). */
    fun onTraceSaved(name: String) {
        // trySend does not suspend, so this can be called outside a coroutine.
        savedTraceNames.trySend(name)
    }

    /** Drops the trace being drawn or edited: the map overlay, the undo history and the state. */
    fun clear() {
        // Cancelled first so a pending snap or elevation job cannot ingest into the cleared trace.
        snapJob?.cancel()
        snapJob = null
        accumulate.clear(); snapEndIndices.clear(); elevEndIndices.clear(); editLegs.clear()
        undoStack.clear(); redoStack.clear()
        editEpoch++
        state = State()
        // The listener with handlesOnly false removes the trace line, the endpoints and the
        // waypoint handles.
        mapLibreMap?.getStyle(TraceGpxStyleLoadedListener(false))
    }

    /** Sync bzedit handle GeoJSON once. null = clear. */
    private fun updateEditHandles(style: Style, waypoints: List<LatLng>?) {
        if (waypoints == null) TraceGpxMapLayerAndroid.removeWaypointHandles(style)
        else TraceGpxMapLayerAndroid.updateWaypointHandles(style, waypoints)
    }

    fun clearToast() {
        state = state.copy(toast = null)
    }

    /** Shows the waypoint handles when [show] is set, otherwise removes them. */
    fun drawEditHandles(style: Style, waypoints: List<LatLng>, show: Boolean) {
        updateEditHandles(style, if (show) waypoints else null)
    }

    /**
     * Brings the chart's totals in line with [series] (distance km, altitude); a trace of fewer
     * than two [points] shows no profile.
     */
    fun updateElevationChart(points: List<LatLng>, series: List<Pair<Double, Double>>) {
        // The series is cleared only if it holds data, so repeated calls on a short trace do not
        // replace state.
        if (points.size < 2) {
            if (state.elevationDistanceKm.isNotEmpty()) state = state.copy(elevationDistanceKm = emptyList(), totalDistanceKm = 0.0, totalElevation = 0.0)
            return
        }
        val distanceKm = series.lastOrNull()?.first ?: 0.0
        val gain = computeElevationStats(ArrayList(series.map { it.second })).first
        // State is written only when a total changes, which avoids needless recomposition.
        if (distanceKm != state.totalDistanceKm || gain != state.totalElevation) state = state.copy(totalDistanceKm = distanceKm, totalElevation = gain)
    }

    /**
     * The profile point [dim] under the finger becomes the [selection]; while one is selected the
     * trace line is dimmed so the point stands out, and it is drawn in full again on null.
     */
    fun highlightTrackDim(selection: MutableState<Any?>, dim: ElevationPointK?) {
        selection.value = dim
        // If the layer is missing or not a line layer, only the selection is updated.
        val line = mapLibreMap?.style?.getLayer(TraceGpxMapLayerAndroid.TRACE_EDIT_LAYER_ID) as? LineLayer ?: return
        line.setProperties(PropertyFactory.lineOpacity(if (dim != null) 0.4f else 1.0f))
    }

    /**
     * Commits waypoint [index] dropped at [screen]: the trace is saved for undo (which also starts
     * a new edit epoch), then the legs on both sides are recomputed in the background.
     */
    fun commitWaypointDrag(index: Int, screen: PointF) {
        // A drop that cannot be projected or an out-of-range index returns before the undo push,
        // so nothing is recorded.
        val dropped = screenToLatLng(screen) ?: return
        val wps = ArrayList(state.editWaypoints)
        if (index !in wps.indices) return
        pushUndoSnapshot()
        val epoch = editEpoch
        // The boolean arguments tell whether a waypoint exists before and after index; wps is a
        // copy, so later state changes do not affect it.
        viewModelScope.launch { commitWaypointDrag(state.magnetEnabled, index > 0, index < wps.size - 1, wps, index, dropped, epoch) }
    }

    /** Frames the whole trace (used when an existing trace is opened for editing). */
    fun fitCameraToTrace() = zoomToAccumulated()

    /**
     * Clears busy flags left by work that stopped with the previous screen (a snap or an
     * elevation fetch cancelled mid-way), so the editor does not stay blocked.
     */
    fun checkActiveJobs() {
        // isActive != true also covers a null job; flags are left alone while a snap job is still
        // running.
        if (snapJob?.isActive != true && (state.isSnapping || state.isFetchingElevation || state.isProcessing)) {
            state = state.copy(isSnapping = false, isFetchingElevation = false, isProcessing = false)
        }
    }

    /**
     * Elevation profile of the snapped trace: distance (km) and altitude for each point; a point
     * without an altitude keeps the last known one. [apiService] is not needed: the view model's
     * own elevation API is used.
     */
    suspend fun loadElevation(apiService: com.example.isomaps.network.ApiService?) {
        // Unlike ingest, this replaces the whole series and totals computed from state.snapped.
        val points = state.snapped
        if (points.size < 2) return
        state = state.copy(isFetchingElevation = true)
        val elevations = withContext(Dispatchers.IO) { fetchElevations(points) }
        var distanceKm = 0.0
        var lastKnown = 0.0
        val series = points.mapIndexed { i, p ->
            if (i > 0) distanceKm += points[i - 1].distanceTo(p) / 1000.0
            elevations.getOrNull(i)?.let { lastKnown = it }
            distanceKm to lastKnown
        }
        val gain = computeElevationStats(ArrayList(series.map { it.second })).first
        state = state.copy(
            elevationDistanceKm = series,
            totalDistanceKm = distanceKm,
            totalElevation = gain,
            isFetchingElevation = false,
        )
    }

    fun zoomToAccumulated() {
        val map = mapLibreMap ?: return
        // At least two points are needed for bounds that span an area.
        if (accumulate.size < 2) return
        val builder = LatLngBounds.Builder()
        var valid = 0
        for (p in accumulate) {
            // Include only finite coords within lat/lon ranges.
            if (!p.latitude.isFinite() || !p.longitude.isFinite()) continue
            if (p.latitude !in -90.0..90.0 || p.longitude !in -180.0..180.0) continue
            builder.include(org.maplibre.android.geometry.LatLng(p.latitude, p.longitude))
            valid++
        }
        // Invalid coordinates are skipped above, so the trace may still have too few usable
        // points.
        if (valid < 2) return
        try {
            val bounds = builder.build()
            // 120 px of padding on every side keeps the trace clear of the screen edges.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120, 120, 120, 120))
        } catch (_: Throwable) {
            // Degenerate bounds: skip the fit.
        }
    }

    /**
     * Everything restore writes back; the edit handles are redrawn from editWaypoints.
     */
    data class TraceSnapshot(
        val accumulate: List<LatLng>,
        val snapEndIndices: List<Int>,
        val elevEndIndices: List<Int>,
        val elevationDistanceKm: List<Pair<Double, Double>>,
        val totalDistanceKm: Double,
        val totalElevation: Double,
        val editWaypoints: List<LatLng>,
        val editLegs: List<List<List<Double>>>
    )

    /**
     * gps is null when projecting the screen point failed.
     */
    data class RawDrawPoint(val screen: PointF, val gps: LatLng?)


    /**
     * errorMessage holds keys such as "trace_too_short" or "trace_too_long", with errorMaxKm set
     * only for the latter. ingest and restore set accumulatedPoints and snapped to the same
     * points.
     */
    data class State(
        val raw: List<RawDrawPoint> = emptyList(),
        val major: List<LatLng> = emptyList(),
        val snapped: List<LatLng> = emptyList(),
        val elevationDistanceKm: List<Pair<Double, Double>> = emptyList(),
        val totalDistanceKm: Double = 0.0,
        val totalElevation: Double = 0.0,
        val profile: String = "hiking",
        val isDrawing: Boolean = false,
        val isProcessing: Boolean = false,
        val error: String? = null,
        val magnetEnabled: Boolean = true,
        val showEditHandles: Boolean = false,
        val editWaypoints: List<LatLng> = emptyList(),
        val canUndo: Boolean = false,
        val canRedo: Boolean = false,
        val editingTraceId: Int? = null,
        val editingTraceName: String? = null,
        val toast: String? = null,
        val traceMaxKm: Int = 30,
        val accumulatedPoints: List<LatLng> = emptyList(),
        val errorMessage: String? = null,
        val errorMaxKm: Int? = null,
        val isFetchingElevation: Boolean = false,
        val isSnapping: Boolean = false,
    )
}
