/*
 * Looks up a location for a latitude and longitude; lang defaults to the device locale's language,
 * read at each call.
 */
package com.example.isomaps.network

import com.example.isomaps.model.LocationMB

import java.util.Locale

import retrofit2.http.GET
import retrofit2.http.Query

interface LocationApiMB {
    @GET("weather/location")
    suspend fun getLocation(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("lang") lang: String = Locale.getDefault().language
    ): LocationMB
}
