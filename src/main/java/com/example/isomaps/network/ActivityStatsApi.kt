/*
 * Retrofit GET for activity statistics, decoded into ActivityStatsDto.
 */
package com.example.isomaps.network

import retrofit2.http.GET
import retrofit2.http.Query

interface ActivityStatsApi {
    @GET("2.1/activities/stats")
    suspend fun getStats(
        @Query("period") period: String,
        @Query("year") year: Int? = null,
        @Query("activity_id") activityId: Int? = null,
    ): ActivityStatsDto
}
