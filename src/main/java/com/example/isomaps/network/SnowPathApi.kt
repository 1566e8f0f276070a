/*
 * Retrofit endpoint that fetches a snow path; all four arguments are sent as query parameters,
 * including the API key.
 */
package com.example.isomaps.network

import com.example.isomaps.model.SnowPathResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface SnowPathApi {
    @GET("v1/snow/path")
    suspend fun snowPath(
        @Query("locations") locations: String,
        @Query("horizon") horizon: Int,
        @Query("region") region: String,
        @Query("api_key") apiKey: String,
    ): SnowPathResponse
}
