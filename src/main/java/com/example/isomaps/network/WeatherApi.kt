/*
 * Retrofit call that lists the cities inside a latitude/longitude bounding box.
 */
package com.example.isomaps.network

import com.example.isomaps.model.CitiesResponse
import retrofit2.http.POST
import retrofit2.http.Query

interface WeatherApi {
    /**
     * This is a POST with no body. min_population is always sent and defaults to 500 when callers
     * omit it.
     */
    @POST("cities-in-bounds")
    suspend fun getCitiesInBounds(
        @Query("north") north: Double,
        @Query("south") south: Double,
        @Query("east") east: Double,
        @Query("west") west: Double,
        @Query("min_population") minPopulation: Int = 500,
    ): CitiesResponse
}
