package com.example.isomaps.network

import com.example.isomaps.model.VisiblePeak
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Peak endpoints: the `/visibility` viewshed call returning the peaks
 * visible from a position.
 */
interface PeaksApi {
    /**
     * Returns the list directly, so a non-2xx reply throws HttpException. Null radius or clip size
     * leaves that query parameter out.
     */
    @GET("visibility")
    suspend fun getVisiblePeaks(
        @Query("lat")          latitude: Double,
        @Query("lon")          longitude: Double,
        @Query("alt")          altitude: Double,
        @Query("radius_km")    radiusKm:   Double? = null,
        @Query("clip_size_km") clipSizeKm: Int?   = null,
    ): List<VisiblePeak>
}
