/*
 * Retrofit interface for the user's gear: list, create, patch, delete, and attach gear to an
 * activity. Write calls return Response wrappers, so the caller checks the status before reading
 * the body, which is null on a failed reply.
 */
package com.example.isomaps.network

import com.example.isomaps.model.GearAssignResponse
import com.example.isomaps.model.GearCreateRequest
import com.example.isomaps.model.GearResponse
import com.example.isomaps.model.GearsResponse
import kotlinx.serialization.json.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface GearApi {

    @GET("user/gears")
    suspend fun getGears(): GearsResponse

    @POST("user/gears")
    suspend fun createGear(@Body body: GearCreateRequest): Response<GearResponse>

    /**
     * The patch body is a free-form JsonObject, so only the keys the caller puts in are sent.
     */
    @PATCH("user/gears/{id}")
    suspend fun updateGear(@Path("id") id: Int, @Body body: JsonObject): Response<GearResponse>

    @DELETE("user/gears/{id}")
    suspend fun deleteGear(@Path("id") id: Int): Response<Unit>

    @POST("activities/{id}/gear")
    suspend fun assignGearToActivity(
        @Path("id") activityId: Int,
        @Body body: JsonObject
    ): Response<GearAssignResponse>
}
