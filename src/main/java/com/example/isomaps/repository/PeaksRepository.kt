package com.example.isomaps.repository

import com.example.isomaps.model.VisiblePeak
import com.example.isomaps.network.PeaksApi

/** Loads the peaks visible from an observer through the `visibility` viewshed endpoint. */
class PeaksRepository(private val api: PeaksApi) {

    /** Every peak within [radiusKm] of the observer; a failed call comes back as a failure. */
    suspend fun loadAllPeaksInRadius(
        lat: Double,
        lng: Double,
        observerAltitude: Double,
        radiusKm: Double
    ): Result<List<VisiblePeak>> = runCatching {
        api.getVisiblePeaks(latitude = lat, longitude = lng, altitude = observerAltitude, radiusKm = radiusKm)
    }
}
