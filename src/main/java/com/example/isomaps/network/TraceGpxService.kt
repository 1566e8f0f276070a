/*
 * Declares one suspending POST sending a route request body with an api key query, parsed into the
 * snapped route.
 */
package com.example.isomaps.network

import com.example.isomaps.model.SnapToRouteRequest
import com.example.isomaps.model.SnappedRouteResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service for Trace GPX (snap-to-route).
 */
interface TraceGpxService {
    /**
     * The leading slash resolves from the host root, dropping any path in the base URL.
     */
    @POST("/v1/map/snap-to-route")
    suspend fun snapToRoute(
        @Query("api_key") apiKey: String,
        @Body request: SnapToRouteRequest,
    ): SnappedRouteResponse
}
