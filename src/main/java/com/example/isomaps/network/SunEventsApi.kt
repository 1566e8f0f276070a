/*
 * Declares three suspending Retrofit GETs under one path prefix, each sending lat and lng as query
 * parameters and parsing its own typed response.
 */
package com.example.isomaps.network

import retrofit2.http.GET
import retrofit2.http.Query

interface SunEventsApi {
    /**
     * A null date drops the date parameter from the URL entirely.
     */
    @GET("api/2.1/sun/events")
    suspend fun events(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
        @Query("date") date: String? = null,
    ): SunEventsResponse

    @GET("api/2.1/sun/horizon-line")
    suspend fun horizonLine(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
    ): HorizonLineResponse

    @GET("api/2.1/sun/horizon-profile")
    suspend fun horizonProfile(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
    ): HorizonProfileResponse
}
