/*
 * Declares one suspending tides GET taking lat, lon and date as strings plus an api key, with the
 * rest defaulted.
 */
package com.example.isomaps.network

import com.example.isomaps.model.TidesPayload
import retrofit2.http.GET
import retrofit2.http.Query

interface TidesApi {

    /**
     * Callers overriding nothing get seven days at step 300.
     */
    @GET("v1/tides")
    suspend fun getTides(
        @Query("lat") lat: String,
        @Query("lon") lon: String,
        @Query("date") date: String,
        @Query("days") days: Int = 7,
        @Query("step") step: Int = 300,
        @Query("datum") datum: String = "CD",
        @Query("coef") coef: String = "fr-brest",
        @Query("localtime") localtime: Int = 1,
        @Query("api_key") apiKey: String,
    ): TidesPayload
}
