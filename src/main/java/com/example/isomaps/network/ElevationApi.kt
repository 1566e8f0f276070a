package com.example.isomaps.network

import com.example.isomaps.model.ElevationRequest
import com.example.isomaps.model.ElevationResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Elevation of a list of points on the iso domain (ApiService.retrofitIso, Gson). Each step is
 * "lon,lat"; the answer's range_height holds one [distance, height] pair per step.
 */
interface ElevationApi {
    @POST("v1/map/elevation")
    suspend fun elevation(
        @Query("api_key") apiKey: String,
        @Body body: ElevationRequest
    ): ElevationResponse
}
