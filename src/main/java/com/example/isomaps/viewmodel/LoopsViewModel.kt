/*
 * Holds the state of a loop-generation screen as state flows and fills it from the API. generate
 * clears earlier results, posts one request, then either stores the returned loops ranked by
 * faults and score or sets an error key, with error meta read from 422 bodies. reverseGeocode and
 * reverseGeocodeDestination name the two ends of the route. renameLoop saves a chosen loop by
 * creating a trace and then uploading its geometry under the returned id. clear and restore reset
 * or refill the list and its selection.
 */
package com.example.isomaps.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.isomaps.model.LoopErrorMeta
import com.example.isomaps.model.LoopErrorResponse
import com.example.isomaps.model.LoopFeature
import com.example.isomaps.model.LoopGenerateMeta
import com.example.isomaps.model.LoopGenerateRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.TelemetryClient

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * ViewModel for generated loops.
 */
class LoopsViewModel(private val api: ApiService) : ViewModel() {

    /**
     * Each internal mutable flow can be written by other code in the module and is exposed
     * read-only through the public flow below it.
     */
    internal val _loops = MutableStateFlow<List<LoopFeature>>(emptyList())
    val loops: StateFlow<List<LoopFeature>> = _loops

    /**
     * Index into loops of the chosen loop; -1 means none and is set whenever the list is emptied.
     */
    internal val _selectedIndex = MutableStateFlow(-1)
    val selectedIndex: StateFlow<Int> = _selectedIndex

    /**
     * True from the start of a generate coroutine until that coroutine finishes, whether it
     * succeeds or fails.
     */
    private val _isGenerating = MutableStateFlow(false)
    val isGenerating: StateFlow<Boolean> = _isGenerating

    /**
     * Stops renameLoop from starting a second save while one is running.
     */
    private val _isSaving = MutableStateFlow(false)
    val isSaving: StateFlow<Boolean> = _isSaving

    /**
     * Holds a key such as "validation" or "network_error" from generate, or an "HTTP n" text or
     * exception message from renameLoop; each generate resets it to null.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    /**
     * Set only after a trace has been created; neither generate nor clear resets it.
     */
    internal val _savedTraceId = MutableStateFlow<String?>(null)
    val savedTraceId: StateFlow<String?> = _savedTraceId

    /**
     * Filled asynchronously by reverseGeocode and used as the trace name when saving.
     */
    internal val _originName = MutableStateFlow<String?>(null)
    val originName: StateFlow<String?> = _originName

    internal val _destinationName = MutableStateFlow<String?>(null)
    val destinationName: StateFlow<String?> = _destinationName

    /** Metadata from the last successful generation. */
    private val _meta = MutableStateFlow<LoopGenerateMeta?>(null)
    val meta: StateFlow<LoopGenerateMeta?> = _meta

    /** Meta parsed from 422 error responses. */
    internal val _errorMeta = MutableStateFlow<LoopErrorMeta?>(null)
    val errorMeta: StateFlow<LoopErrorMeta?> = _errorMeta

    // Last request params
    var lastPreferForest: Boolean? = null; private set
    var lastAvoidUrban: Boolean? = null; private set

    fun generate(
        lat: Double,
        lng: Double,
        distanceMin: Float,
        distanceMax: Float,
        deniveleMin: Int,
        deniveleMax: Int,
        activite: String,
        preferForest: Boolean?,
        avoidUrban: Boolean?,
        destinationLat: Double? = null,
        destinationLng: Double? = null
    ) {
        lastPreferForest = preferForest
        lastAvoidUrban = avoidUrban

        viewModelScope.launch {
            // Every result flow is reset before the request, so no loops, errors or meta from an
            // earlier call remain while waiting.
            _isGenerating.value = true
            _error.value = null
            _errorMeta.value = null
            _meta.value = null
            _loops.value = emptyList()
            _selectedIndex.value = -1

            try {
                // endType is "point" only when both destination coordinates are given; with one of
                // them missing it is null, while the lone coordinate is still sent.
                val request = LoopGenerateRequest(
                    originLat = lat,
                    originLng = lng,
                    distanceMin = distanceMin,
                    distanceMax = distanceMax,
                    deniveleMin = deniveleMin,
                    deniveleMax = deniveleMax,
                    technicite = 3,
                    nbResults = 5,
                    preferForest = preferForest,
                    avoidUrban = avoidUrban,
                    endType = if (destinationLat != null && destinationLng != null) "point" else null,
                    destinationLat = destinationLat,
                    destinationLng = destinationLng,
                    activite = activite
                )

                // Non-2xx responses are handled below; only thrown exceptions reach the outer
                // catch and become "network_error".
                val response = api.loopsApi.generateLoops(request)
                val httpCode = response.code()
                if (response.isSuccessful) {
                    val genData = response.body()
                    // Loops with the fewest constraint violations plus merit penalties come first,
                    // then those with the highest meritScore, falling back to score. Example: (0
                    // violations, 1 penalty, merit 80) and (1 violation, 0 penalties, merit 90)
                    // both total 1, so the 90 goes first; a loop with 0 and 0 goes ahead of both.
                    val loopsSorted = (genData?.data?.loops ?: emptyList())
                        .sortedWith(compareBy<LoopFeature> {
                            (it.properties.constraintViolations ?: 0) + it.properties.meritPenalties.size
                        }.thenByDescending { it.properties.meritScore ?: it.properties.score })
                    _loops.value = loopsSorted
                    _meta.value = genData?.data?.meta
                    // The top-ranked loop is preselected; an empty result leaves the index at -1.
                    if (loopsSorted.isNotEmpty()) _selectedIndex.value = 0

                    // Discovery: persist loopGenerated step
                    api.getContext().getSharedPreferences("discovery_prefs", Context.MODE_PRIVATE)
                        .edit().putBoolean("discovery_loopGenerated", true).apply()

                    // Telemetry
                    TelemetryClient.enqueue("magicloop.generated", emptyMap())

                    AppLog.d("LoopsVM", "Generated ${loopsSorted.size} loops")
                } else {
                    // Map HTTP code to error key
                    var errorKey = when (httpCode) {
                        // Known statuses map to fixed keys; any other status becomes a key such as
                        // "error_500".
                        422 -> "validation"
                        429 -> "rate_limit"
                        403 -> "forbidden"
                        502 -> "service_unavailable"
                        else -> "error_$httpCode"
                    }
                    // Parse error and meta from the 422 body
                    if (httpCode == 422) {
                        // Only 422 bodies are read; a missing, blank or unparsable body keeps
                        // "validation" and leaves errorMeta null.
                        try {
                            val bodyStr = response.errorBody()?.string()
                            if (!bodyStr.isNullOrBlank()) {
                                // ignoreUnknownKeys lets the body carry fields that
                                // LoopErrorResponse lacks without failing the parse.
                                val parsed = Json { ignoreUnknownKeys = true }.decodeFromString<LoopErrorResponse>(bodyStr)
                                _errorMeta.value = parsed.meta
                                // If the API returned an error key, use it
                                if (parsed.error != null) {
                                    // The server's own key replaces "validation" when present.
                                    errorKey = parsed.error
                                }
                            }
                        } catch (e: Exception) {
                            AppLog.e("LoopsVM", "422 body not parsable: ${e.message}")
                        }
                    }
                    _error.value = errorKey
                    AppLog.e("LoopsVM", "Generate failed: $httpCode ($errorKey)")
                }
            } catch (e: Exception) {
                _error.value = "network_error"
                AppLog.e("LoopsVM", "Generate exception: ${e.message}", e)
            }
            // Reached on success and after every caught failure, so isGenerating does not stay
            // true after an error.
            _isGenerating.value = false
        }
    }

    /**
     * Resets loops, selection, place names and both meta flows; error, savedTraceId and the last
     * request params keep their values.
     */
    fun clear() {
        _loops.value = emptyList()
        _selectedIndex.value = -1
        _originName.value = null
        _destinationName.value = null
        _meta.value = null
        _errorMeta.value = null
    }

    fun reverseGeocode(lat: Double, lng: Double) {
        viewModelScope.launch {
            try {
                // The point is sent as a "lat,lng" string; a missing result or address sets the
                // name to null, while a thrown failure keeps the previous name.
                val response = api.geocodeApi.reverseGeocode("$lat,$lng")
                _originName.value = response.result?.address?.displayName
                AppLog.d("LoopsVM", "Reverse geocode: ${_originName.value}")
            } catch (e: Exception) {
                AppLog.e("LoopsVM", "Reverse geocode failed: ${e.message}")
            }
        }
    }

    /** Names the tapped point as the loop's origin or its destination. */
    fun reverseGeocode(lat: Double, lng: Double, target: ReverseGeocodeTarget) = when (target) {
        // Each branch launches its own coroutine and returns at once.
        ReverseGeocodeTarget.ORIGIN -> reverseGeocode(lat, lng)
        ReverseGeocodeTarget.DESTINATION -> reverseGeocodeDestination(lat, lng)
    }

    fun reverseGeocodeDestination(lat: Double, lng: Double) {
        viewModelScope.launch {
            try {
                val response = api.geocodeApi.reverseGeocode("$lat,$lng")
                _destinationName.value = response.result?.address?.displayName
            } catch (e: Exception) {
                AppLog.e("LoopsVM", "Reverse geocode destination failed: ${e.message}")
            }
        }
    }

    /**
     * Saves [feature] as a trace named after the start place (else the loop's id): the trace, then
     * its geometry. On success [savedTraceId] holds the new id; a failure sets [error].
     */
    suspend fun renameLoop(feature: LoopFeature) {
        // A call made while a save is still running returns without saving anything.
        if (_isSaving.value) return
        _isSaving.value = true
        try {
            val p = feature.properties
            // GeoJSON coordinates are [lng, lat, elevation?].
            val points = feature.geometry.coordinates.filter { it.size >= 2 }
                .map { com.example.isomaps.model.SegPointReq(it[1], it[0], it.getOrNull(2)) }
            // Formats a point as "lat,lon" with six decimals and a dot whatever the device locale,
            // e.g. 45.1, 5.7 gives "45.100000,5.700000"; it returns null for an empty route.
            fun coord(pt: com.example.isomaps.model.SegPointReq?) =
                pt?.let { String.format(java.util.Locale.US, "%.6f,%.6f", it.lat, it.lon) }
            // The trace is named after originName when known, else the loop id; kilometres become
            // metres, e.g. 12.5 gives 12500.0.
            val resp = api.hikeApi.createTrace(
                com.example.isomaps.model.TraceCreateRequest(
                    traceName = _originName.value ?: p.id,
                    distanceMeters = p.distanceKm * 1000.0,
                    elevationGain = p.denivelePositif.toDouble(),
                    elevationLoss = p.deniveleNegatif.toDouble(),
                    minAltitude = p.altitudeMin.toDouble(),
                    maxAltitude = p.altitudeMax.toDouble(),
                    startCoords = coord(points.firstOrNull()),
                    endCoords = coord(points.lastOrNull()),
                    estimatedDuration = p.timeSeconds,
                )
            )
            val traceId = resp.body()?.traceId
            // Without a trace id no geometry can be attached, so the save stops here and reports
            // the status; finally still clears isSaving.
            if (!resp.isSuccessful || traceId == null) {
                _error.value = "HTTP ${resp.code()}"
                return
            }
            val geo = api.hikeApi.uploadTraceGeometry(
                traceId,
                com.example.isomaps.model.SegmentsRequest(listOf(com.example.isomaps.model.SegmentReq(points)))
            )
            // A failed geometry upload is only logged, and the trace still counts as saved.
            if (!geo.isSuccessful) AppLog.w("LoopsVM", "Geometry upload failed: ${geo.code()}")
            _savedTraceId.value = traceId.toString()
        } catch (e: Exception) {
            AppLog.e("LoopsVM", "Save loop failed: ${e.message}")
            // A thrown failure reports its message, which may be null.
            _error.value = e.message
        } finally {
            _isSaving.value = false
        }
    }

    /** Puts back loops generated earlier (kept while the editor was away) with their selection. */
    fun restore(loops: List<LoopFeature>, selectedIndex: Int) {
        _loops.value = loops
        // An out-of-range index becomes -1, e.g. 5 with three loops, or any index with an empty
        // list.
        _selectedIndex.value = if (selectedIndex in loops.indices) selectedIndex else -1
    }
}

/** Which end of a generated loop a reverse-geocoded point names. */
enum class ReverseGeocodeTarget { ORIGIN, DESTINATION }
