package com.example.isomaps.network

import com.example.isomaps.model.CarpoolProfileResponse
import com.example.isomaps.model.CarpoolSettingsResponse
import com.example.isomaps.model.CarpoolStatsResponse
import com.example.isomaps.model.UpdateCarpoolSettingsRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The signed-in user's carpool settings (car, seats, preferences), another user's carpool
 * profile, and the user's carpool statistics.
 */
interface CarpoolSettingsApi {
    @GET("carpool/settings")
    suspend fun getCarpoolSettings(): Response<CarpoolSettingsResponse>

    /** Only the non-null fields of the request change. */
    @PUT("carpool/settings")
    suspend fun updateCarpoolSettings(@Body request: UpdateCarpoolSettingsRequest): Response<CarpoolSettingsResponse>

    @GET("carpool/profile/{userId}")
    suspend fun getCarpoolProfile(@Path("userId") userId: Int): Response<CarpoolProfileResponse>

    @GET("carpool/stats")
    suspend fun getCarpoolStats(): Response<CarpoolStatsResponse>
}
