/*
 * Works out which mountain peaks to show over an AR camera view. demarrerAvecAltitude settles the
 * observer's eye altitude once, then loadPeaks fetches every peak within 80 km from the repository
 * into _allPeaks. filterAndUpdateVisiblePeaks then derives visiblePeaks from the combined heading,
 * the distance range and champHorizontalDeg. observerLocation must be set before
 * demarrerAvecAltitude runs, or nothing loads.
 */
package com.example.isomaps.viewmodel

import android.content.SharedPreferences
import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.VisiblePeak
import com.example.isomaps.repository.PeaksRepository
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.ranges.ClosedFloatingPointRange
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ARPeaksViewModel(
    val peaksRepository: PeaksRepository,
    val prefs: SharedPreferences? = null
) : ViewModel() {

    /**
     * filterAndUpdateVisiblePeaks does not read this value; it uses champHorizontalDeg instead.
     */
    private val _fieldOfView = MutableStateFlow(15.0)
    val fieldOfView: StateFlow<Double> = _fieldOfView.asStateFlow()

    val _heading = MutableStateFlow(0.0)
    val heading: StateFlow<Double> = _heading.asStateFlow()

    // Correction de l'offset magnétique, relue depuis les préférences
    val _headingCorrection = MutableStateFlow(
        (prefs?.getFloat("arHeadingCorrectionDeg", 0f) ?: 0f).toDouble()
    )
    val headingCorrection: StateFlow<Double> = _headingCorrection.asStateFlow()

    /**
     * Added to the heading after the manual correction, so both offsets stack.
     */
    val _autoOffsetDeg = MutableStateFlow(0.0)
    val autoOffsetDeg: StateFlow<Double> = _autoOffsetDeg.asStateFlow()

    // Cap visé par la caméra
    val _capCameraDeg = MutableStateFlow(0.0)
    val capCameraDeg: StateFlow<Double> = _capCameraDeg.asStateFlow()

    /**
     * Distances are in kilometres and both bounds are inclusive, so a peak at exactly 40 km
     * passes, though loadPeaks fetches out to 80 km.
     */
    val _distanceRange = MutableStateFlow(0.0..40.0)
    val distanceRange: StateFlow<ClosedFloatingPointRange<Double>> = _distanceRange.asStateFlow()

    val _visiblePeaks = MutableStateFlow<List<VisiblePeak>>(emptyList())
    val visiblePeaks: StateFlow<List<VisiblePeak>> = _visiblePeaks.asStateFlow()

    val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    // Position de l'observateur
    var observerLocation: Location? = null
    /**
     * Unfiltered repository result; visiblePeaks is always recomputed from this list.
     */
    val _allPeaks = MutableStateFlow<List<VisiblePeak>>(emptyList())
    // Altitude de l'œil de l'observateur, résolue une seule fois
    var altitudeOeilM: Double? = null

    var smoothedHeading = 0.0
    var capCameraFiltreA = 0.0
    // Largeur du champ horizontal (FOV) en degrés
    var champHorizontalDeg: Double = 45.0

    // Auto-offset état
    val headingHistory = mutableListOf<Double>()
    val historySize = 8
    // Borne de la correction (degrés)
    var correctionMaxDeg = 30.0

    /**
     * If observerLocation is null, this returns before setting the altitude, so a later call can
     * still start loading. The altitude is chosen in this order: the argument, then a GPS altitude
     * above 0, then 100 m. For example, a null argument with a GPS altitude of 0 gives 100 m.
     */
    fun demarrerAvecAltitude(altitude: Double?) {
        // Ne pas recharger si l'altitude est déjà résolue
        if (altitudeOeilM != null) {
            return
        }
        val location = observerLocation ?: return
        altitudeOeilM = altitude ?: when {
            location.hasAltitude() && location.altitude > 0 -> {
                SentryLogcatAdapter.w("ARPeaksViewModel", "MNT indisponible → repli sur l'altitude GPS (${location.altitude.toInt()} m), la liste des sommets visibles peut être fausse")
                location.altitude
            }
            else -> {
                SentryLogcatAdapter.w("ARPeaksViewModel", "ni MNT ni GPS → 100 m par défaut, viewshed sans valeur")
                100.0
            }
        }
        loadPeaks()
    }

    fun filterAndUpdateVisiblePeaks() {
        val rawHeading = _heading.value
        val corrected = rawHeading + _headingCorrection.value
        val compensated = corrected + _autoOffsetDeg.value
        // The heading is the sum of four parts, and it may fall outside 0–360. For example, 350 +
        // 5 + 0 + 10 = 365.
        val headingCamera = compensated + _capCameraDeg.value

        val allPeaks = _allPeaks.value
        val distanceRange = _distanceRange.value

        // Marge de 10° au-delà du demi-champ horizontal
        val tolerance = (champHorizontalDeg / 2.0) + 10.0

        val filtered = allPeaks.filter { peak ->
            (peak.isVisible) &&
            (peak.distanceKm in distanceRange) &&
            (peak.elevationAngle > -5.0)
        }.filter { peak ->
            var diff = peak.azimuth - headingCamera
            // Wraps the difference into −180..180. With azimuth 10 and heading 365, the difference
            // is −355, which becomes 5.
            while (diff > 180) diff -= 360
            while (diff < -180) diff += 360
            kotlin.math.abs(diff) <= tolerance
        }.sortedWith(compareByDescending<VisiblePeak> { it.magnitudeVal }
            .thenByDescending { it.prominence }
            .thenByDescending { it.elevationAngle })

        // Déduplication angulaire (proxy de l'occlusion réelle, côté client)
        val angularGap = 3.0
        val deduped = mutableListOf<VisiblePeak>()
        for (p in filtered) {
            // The input is sorted best-first, so a peak is dropped only by a higher-ranked one
            // kept within 3°. The separation wraps around north: azimuths 359 and 1 give min(358,
            // 2) = 2.
            val occluded = deduped.any { kept ->
                kotlin.math.abs(kept.azimuth - p.azimuth).let { sep ->
                    kotlin.math.min(sep, 360.0 - sep)
                } < angularGap
            }
            if (!occluded) {
                deduped.add(p)
            }
        }

        // Garder uniquement les sommets réellement dans le champ horizontal
        val inFov = deduped.filter { peak ->
            var diff = peak.azimuth - headingCamera
            while (diff > 180) diff -= 360
            while (diff < -180) diff += 360
            // Applies the strict half-field here, after the wider 10° margin used earlier. With
            // the 45° default, this is 22.5° instead of 32.5°.
            kotlin.math.abs(diff) <= champHorizontalDeg / 2.0
        }

        _visiblePeaks.value = inFov
    }

    fun loadPeaks() {
        val location = observerLocation ?: return
        // Both the location and the altitude are needed; without either, it returns without
        // touching the loading or error flags.
        val altitude = altitudeOeilM ?: return

        viewModelScope.launch {
            _isLoading.value = true
            // Clears any earlier failure so a retry starts clean.
            _error.value = null

            peaksRepository.loadAllPeaksInRadius(
                lat = location.latitude,
                lng = location.longitude,
                observerAltitude = altitude,
                radiusKm = 80.0
            ).onSuccess { peaks ->
                _allPeaks.value = peaks

                // Runs after _allPeaks is replaced, so the visible list reflects the new data at
                // once.
                filterAndUpdateVisiblePeaks()
                _isLoading.value = false
            }.onFailure { exception ->
                _error.value = exception.message
                _isLoading.value = false
            }
        }
    }
}
