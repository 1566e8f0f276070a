package com.example.isomaps.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.example.isomaps.util.AppLog

/**
 * Pending cross-screen map requests. Other screens set a request before
 * navigating; the map screen reads and clears it.
 */
object PendingMapNavigation {
    var pendingLocation by mutableStateOf<Pair<Double, Double>?>(null)
    /**
     * This is a plain field, not Compose state, so writing it never triggers recomposition. It is
     * always written together with pendingLocation in set(), and that write is what observers
     * react to.
     */
    var pendingZoomIn: Boolean? = null // true = zoom in, false = stay at current, null = default zoom

    // Pending Magic Loop request. elevationM null means no elevation target.
    data class MagicLoopReq(
        val lat: Double,
        val lng: Double,
        val distanceKm: Double,
        val elevationM: Int?,
        val activity: String,
        // Terrain biases. Null = unset.
        val preferForest: Boolean? = null,
        val avoidUrban: Boolean? = null,
    )
    var pendingMagicLoop by mutableStateOf<MagicLoopReq?>(null)

    // Asks the map to open its Magic Loop sheet once. Separate from
    // `pendingMagicLoop`, which carries a fully-formed request.
    var pendingMagicLoopOpen by mutableStateOf(false)

    /**
     * GPX track for the elevation profile overlay. Typed as Any so the
     * consumer can cast it to its own point list.
     */
    var pendingGpxProfile by mutableStateOf<Any?>(null)

    /** Request to edit a saved trace. Single-shot. */
    data class EditTraceReq(
        val id: Int,
        val name: String,
        val coords: ArrayList<com.google.android.gms.maps.model.LatLng>,
    )
    var pendingEditTrace by mutableStateOf<EditTraceReq?>(null)

    // Sentinel for "clear the overlay" — distinct from "no request" so the
    // map can react to an explicit dismiss.
    var pendingClearGpxProfile by mutableStateOf(false)

    /** Stored generated loops for preview/re-show */
    var generatedLoopsMemory: GeneratedLoopsMemory? by mutableStateOf(null)

    /** Live external search marker as (lat, lng, label). */
    var searchMarker by mutableStateOf<Triple<Double, Double, String>?>(null)

    /** Most-recent conditions-sheet placemarks. Triple = (label, lat, lng). */
    var conditionsMarkers by mutableStateOf<List<Triple<String, Double, Double>>?>(null)

    /** One-shot hint to fit the camera to [conditionsMarkers]. */
    var conditionsMarkersFit by mutableStateOf(false)

    var pendingOfflineMode by mutableStateOf(false); var pendingOfflineRadiusKm by mutableStateOf<Double?>(null)
    var pendingOpenLayers by mutableStateOf(false); var pendingShowLayer by mutableStateOf<String?>(null); var pendingShowLayerOpacity by mutableStateOf<Double?>(null)
    var pendingNavTo by mutableStateOf<NavToReq?>(null)

    fun requestOfflineMode(radiusKm: Double? = null) {
        pendingOfflineMode = true
        // Always overwritten, so calling without a radius drops any radius left from an earlier
        // request.
        pendingOfflineRadiusKm = radiusKm
    }

    fun requestOpenLayers() {
        pendingOpenLayers = true
    }

    fun requestShowLayer(layer: String, opacity: Double? = null) {
        pendingShowLayer = layer
        // A null opacity replaces any opacity from an earlier request instead of keeping it.
        pendingShowLayerOpacity = opacity
    }

    // Pending navigation request.
    data class NavToReq(
        val destLat: Double,
        val destLng: Double,
        val originLat: Double?,
        val originLng: Double?,
        val destName: String?,
        val mode: String?,
    )

    // Named path to draw on the map. Single-shot.
    data class DrawNamedReq(
        val points: List<List<Double>>,
        val name: String?,
    )
    var pendingDrawNamed by mutableStateOf<DrawNamedReq?>(null)

    // Pending search prefill.
    var pendingSearchPrefill by mutableStateOf<String?>(null)
    var pendingGpxImport by mutableStateOf(false)

    // Pending GPX source.
    var pendingGpxUri by mutableStateOf<Any?>(null) // Uri
    var pendingWeather by mutableStateOf<Pair<Double, Double>?>(null)

    fun requestWeather(lat: Double, lng: Double) {
        pendingWeather = lat to lng
    }

    // Direct search request bound to a specific tool, focused on the given coordinates.
    data class DirectSearchReq(
        val displayQuery: String,
        val tool: String,
        val toolInput: Map<String, Any?>,
        val focusLat: Double,
        val focusLng: Double,
    )
    var pendingDirectSearch: DirectSearchReq? by mutableStateOf(null)

    /** Returns the pending location (or null) and clears it. */
    fun consume(): Pair<Double, Double>? {
        /**
         * Only pendingLocation is cleared here. pendingZoomIn survives, so targetZoom can still be
         * called after consume() and resolve the zoom for the location just returned.
         */
        val loc = pendingLocation
        if (loc != null) {
            pendingLocation = null
            // Stays true through later null-returning calls until the next set() resets it, so
            // repeated consume() calls can tell "already taken" from "never requested".
            recentlyConsumed = true
            AppLog.push("D", "NAV_SEARCH", "consume() -> (${loc.first}, ${loc.second})", null)
        } else {
            AppLog.push("D", "NAV_SEARCH", "consume() -> null (recentlyConsumed=$recentlyConsumed)", null)
        }
        return loc
    }
    /** Time of the last `set()` call, in milliseconds. */
    var lastNavAt: Long = 0L
    /** True if a `set()` happened within the last 2.5 s. */
    fun navRecentlyRequested(): Boolean =
        lastNavAt != 0L && (System.currentTimeMillis() - lastNavAt) < 2_500

    /** True if consume() already returned a value for the most recent set(). */
    var recentlyConsumed = false

    /** Resolve zoom: if zoomIn=true, current zoom + 2 (min 13, max 18); if false, stay; if null, defaultZoom. */
    fun targetZoom(currentZoom: Double, defaultZoom: Double): Double {
        return when (pendingZoomIn) {
            // Raises the zoom by 2 but never below 13 or above 18. For example, 10 becomes 13,
            // 14.5 becomes 16.5, and 17 becomes 18.
            true -> kotlin.math.max(currentZoom + 2.0, 13.0).coerceAtMost(18.0)
            false -> currentZoom
            null -> defaultZoom
        }
    }

    fun set(lat: Double, lng: Double, zoomIn: Boolean? = null) {
        pendingLocation = lat to lng
        pendingZoomIn = zoomIn
        // Reset here so a new request is reported as unconsumed even if the previous one was
        // taken.
        recentlyConsumed = false
        // Feeds navRecentlyRequested(). Zero means set() has never run, so that check returns
        // false.
        lastNavAt = System.currentTimeMillis()
        AppLog.push("D", "NAV_SEARCH", "set($lat, $lng, zoomIn=$zoomIn)", null)
    }


    /** Route shown by the main navigation; null before its first back stack entry. */
    var currentRoute by mutableStateOf<String?>(null)

    /** Called by the main navigation each time its current route changes. */
    fun onRouteChanged(route: String?) {
        currentRoute = route
    }

    /** Height in pixels of the map covered by the bottom bar; the map keeps its controls above it. */
    var mapBottomInsetPx by mutableStateOf(0f)

    // True while the next pin tap places a route waypoint rather than a destination.
    var placingRoutePoint: Boolean = false

    // Sets the search marker at the given coordinates with the query as label.
    fun setSearchMarker(lat: Double, lng: Double, query: String) {
        searchMarker = Triple(lat, lng, query)
    }
}
