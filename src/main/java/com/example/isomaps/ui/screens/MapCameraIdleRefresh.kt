package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapLibreMap

private var loadedFieldReportsBbox: String? = null
private var fieldReportListJob: kotlinx.coroutines.Job? = null

/**
 * This refreshes field reports whenever the camera stops. That includes after animated or
 * programmatic moves.
 */
class MapCameraIdleRefresh(
    private val mapLibreMap: MapLibreMap,
    private val scope: CoroutineScope,
    private val refreshTrigger: MutableState<Int>,
    private val apiService: ApiService,
    private val loadedViewportSpan: MutableState<Pair<Double, Double>?>
) : MapLibreMap.OnCameraIdleListener {
    override fun onCameraIdle() {
        refreshFieldReports(
            scope,
            refreshTrigger,
            apiService,
            loadedViewportSpan,
            mapLibreMap,
            false
        )
    }
}

/**
 * Loads the field reports of the visible area (bbox "west,south,east,north", widened by half a
 * view on each side) and shows them on the map (util.addOrUpdate; member-only kinds stay hidden).
 * Unless [force], nothing is reloaded while the view is wider than 2° (too far out for pins) or
 * when its area equals the one loaded last. [refreshTrigger] counts the loads.
 */
fun refreshFieldReports(
    scope: CoroutineScope, refreshTrigger: MutableState<Int>, apiService: ApiService,
    loadedViewportSpan: MutableState<Pair<Double, Double>?>, map: MapLibreMap, force: Boolean,
) {
    val (bbox, span) = fieldReportsBbox(map) ?: return
    if (!force && (span.first > 2.0 || (span == loadedViewportSpan.value && bbox == loadedFieldReportsBbox))) return
    scope.launch {
        val geoJson = runCatching { FieldReportsFetcher(apiService, bbox).fetchReports() }.getOrNull() ?: return@launch
        // On the main thread: the fetch may resume elsewhere (under the test host, on OkHttp's
        // thread), and two loads adding the layers at once would add them twice.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main.immediate) { map.style?.let { com.example.isomaps.util.addOrUpdate(it, geoJson, false) } }
        loadedViewportSpan.value = span
        loadedFieldReportsBbox = bbox
        refreshTrigger.value = refreshTrigger.value + 1
    }
}

/** The visible area widened by half a view on each side as "west,south,east,north", with the view's span. */
private fun fieldReportsBbox(map: MapLibreMap): Pair<String, Pair<Double, Double>>? {
    val b = runCatching { map.projection.visibleRegion.latLngBounds }.getOrNull() ?: return null
    val span = b.latitudeSpan to b.longitudeSpan
    return String.format(java.util.Locale.US, "%.5f,%.5f,%.5f,%.5f",
        b.longitudeWest - span.second / 2, b.latitudeSouth - span.first / 2, b.longitudeEast + span.second / 2, b.latitudeNorth + span.first / 2) to span
}

/**
 * The same load for the tap handler: the reports' GeoJSON goes to [geoJson] (handleMapClick reads
 * it), their properties to [reports]. Not [instantMode]: waits 300 ms and skips views wider than 2°.
 */
@JvmName("refreshFieldReportList")
fun refreshFieldReports(
    scope: CoroutineScope, reports: MutableState<List<Map<String, Any?>>>, apiService: ApiService,
    geoJson: MutableState<String?>, map: MapLibreMap, instantMode: Boolean,
) {
    val (bbox, span) = fieldReportsBbox(map) ?: return
    if (!instantMode && span.first > 2.0) return
    fieldReportListJob?.cancel()
    fieldReportListJob = scope.launch {
        if (!instantMode) kotlinx.coroutines.delay(300)
        val json = runCatching { FieldReportsFetcher(apiService, bbox).fetchReports() }.getOrNull() ?: return@launch
        ensureActive()
        geoJson.value = json
        reports.value = runCatching {
            org.maplibre.geojson.FeatureCollection.fromJson(json).features().orEmpty().map { f ->
                f.properties()?.entrySet()?.associate { (k, v) -> k to (if (v.isJsonPrimitive) v.asString else v.toString()) } ?: emptyMap()
            }
        }.getOrDefault(emptyList())
        // On the main thread, as above.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main.immediate) { map.style?.let { com.example.isomaps.util.addOrUpdate(it, json, false) } }
    }
}

/**
 * The load MapIdleJobRestart restarts at each camera stop: the field reports of the visible area
 * (views wider than 2° are skipped), shown on the map's style.
 */
suspend fun loadVisibleFeatures(map: MapLibreMap, apiService: ApiService) {
    val (bbox, span) = fieldReportsBbox(map) ?: return
    if (span.first > 2.0) return
    val json = runCatching { FieldReportsFetcher(apiService, bbox).fetchReports() }.getOrNull() ?: return
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main.immediate) { map.style?.let { com.example.isomaps.util.addOrUpdate(it, json, false) } }
}
