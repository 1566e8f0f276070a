/*
 * Retrofit GET on the activities path, sending lang as a query parameter, returning
 * ActivitiesResponse.
 */
package com.example.isomaps.network

import com.example.isomaps.model.ActivitiesResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface ActivityApi {
    @GET("activities")
    suspend fun getActivities(
        @Query("lang") lang: String,
    ): ActivitiesResponse
}
