/*
 * Retrofit suspend call that finds the transit stop nearest a coordinate.
 */
package com.example.isomaps.network

import com.example.isomaps.model.NearestStopResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface TransitApi {

    /**
     * Null from_ coordinates are left out of the query, and the Response wrapper returns non-2xx
     * replies instead of throwing.
     */
    @GET("2.1/transit/nearest-stop")
    suspend fun nearestStop(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("from_lat") fromLat: Double? = null,
        @Query("from_lng") fromLng: Double? = null,
    ): Response<NearestStopResponse>
}
