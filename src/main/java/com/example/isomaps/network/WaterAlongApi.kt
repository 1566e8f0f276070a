/*
 * Retrofit call that posts a water-along request body and decodes the refuge response.
 */
package com.example.isomaps.network

import com.example.isomaps.model.WaterAlongRequest
import com.example.isomaps.model.WaterAlongResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Water-along refuge lookup. Auth via the `?api_key=...` query param.
 */
interface WaterAlongApi {
    /**
     * An HTTP error status throws here, since the result is not wrapped in Response.
     */
    @POST("v1/refuges/water-along")
    suspend fun waterAlong(
        @Query("api_key") apiKey: String,
        @Body body: WaterAlongRequest,
    ): WaterAlongResponse
}
