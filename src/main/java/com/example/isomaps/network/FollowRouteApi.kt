/*
 * Declares one Retrofit suspend call that posts a route request and returns the parsed response.
 */
package com.example.isomaps.network

import com.example.isomaps.model.FollowRouteRequest
import com.example.isomaps.model.FollowRouteResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Servicio para el seguimiento de rutas.
 */
interface FollowRouteApi {
    /**
     * The API key is sent as a query parameter, so it is part of the request URL.
     */
    @POST("v1/map/follow-route")
    suspend fun followRoute(
        @Query("api_key") apiKey: String,
        @Body body: FollowRouteRequest
    ): FollowRouteResponse
}
