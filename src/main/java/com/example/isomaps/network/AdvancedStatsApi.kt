/*
 * Retrofit endpoints for performance stats, advanced stats, a CSV export and a heatmap tile token,
 * each a suspend call that returns a decoded DTO except the raw export body.
 */
package com.example.isomaps.network

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming

interface AdvancedStatsApi {

    @GET("2.1/activities/stats/performance")
    suspend fun getPerformance(@Query("period") period: String): SportPerformanceResponseDto

    @GET("2.1/activities/stats/advanced")
    suspend fun getAdvanced(): AdvancedStatsDto

    /** Export CSV des activités, en streaming. */
    @Streaming
    @GET("2.1/activities/export.csv")
    suspend fun exportCsv(@Query("period") period: String): ResponseBody

    /**
     * This path lacks the 2.1 prefix that the others share.
     */
    @GET("heatmap/me/tile-token")
    suspend fun getHeatmapToken(@Query("period") period: String): HeatmapTileTokenDto
}
