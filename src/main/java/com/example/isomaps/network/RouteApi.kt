/*
 * Posts a route request to an absolute URL, which overrides any Retrofit base URL, and sends the
 * key as a query parameter.
 */
package com.example.isomaps.network

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface RouteApi {
    @POST("https://api.app.example/v1/map/route")
    suspend fun route(
        @Query("api_key") apiKey: String,
        @Body body: RouteRequest
    ): RouteResponse
}
