/*
 * Fetches lightning data for a bbox from a fixed absolute URL as a raw, unparsed body; format
 * defaults to json and limit to 5000.
 */
package com.example.isomaps.network

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Query

interface LightningApi {
    @GET("https://api.tiles-service.example/v1/weather/lightning")
    suspend fun getLightning(
        @Query("bbox") bbox: String,
        @Query("api_key") apiKey: String,
        @Query("format") format: String = "json",
        @Query("limit") limit: Int = 5000,
    ): ResponseBody
}
