/*
 * Retrofit interface for the outing HTTP calls. It covers listing and creating outings under a
 * community, reading, editing and deleting one outing, and joining, leaving and declaring a home
 * session. It also covers participants and invites, carpool requests, share links, photos, the
 * recap, weather, copying a trace and a weekly outlook. Every method suspends and returns a
 * Retrofit Response, so an HTTP error status comes back as a value rather than an exception, and
 * callers must check isSuccessful before reading body or errorBody. Paths are relative, resolved
 * against the Retrofit base URL, with each placeholder filled from the matching @Path argument.
 */
package com.example.isomaps.network

import com.example.isomaps.model.CarpoolRequestBody
import com.example.isomaps.model.CarpoolRequestResponse
import com.example.isomaps.model.CreateOutingRequest
import com.example.isomaps.model.DeclareHomeSessionRequest
import com.example.isomaps.model.EditOutingRequest
import com.example.isomaps.model.JoinOutingRequest
import com.example.isomaps.model.JoinOutingResponse
import com.example.isomaps.model.LeaveOutingResponse
import com.example.isomaps.model.MyCarpoolRequest
import com.example.isomaps.model.OutingCarpoolResponse
import com.example.isomaps.model.OutingInviteRequest
import com.example.isomaps.model.OutingParticipantsResponse
import com.example.isomaps.model.OutingResponse
import com.example.isomaps.model.OutingShareResponse
import com.example.isomaps.model.OutingWeatherResponse
import com.example.isomaps.model.PaginatedOutingsWrapper
import com.example.isomaps.model.PlanOutingRequest
import com.example.isomaps.model.PlanOutingResponse
import com.example.isomaps.model.TraceCopyResponse
import com.example.isomaps.model.WeekOutlookResponse
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit's create builds a proxy from these annotations, so the route, method and parameter
 * names here define the wire format.
 */
interface OutingApi {
    // Community outings list; filter, per_page and page are optional.
    @GET("communities/{id}/outings")
    suspend fun getCommunityOutings(
        @Path("id") communityId: Int,
        @Query("filter") filter: String? = null,
        @Query("per_page") perPage: Int? = null,
        @Query("page") page: Int? = null
    ): Response<PaginatedOutingsWrapper>

    /**
     * Same path as getCommunityOutings; only the HTTP method tells the server whether to list or
     * create.
     */
    @POST("communities/{id}/outings")
    suspend fun createOuting(
        @Path("id") communityId: Int,
        @Body request: CreateOutingRequest
    ): Response<OutingResponse>

    @GET("outings/{id}")
    suspend fun getOuting(@Path("id") id: Int): Response<OutingResponse>

    // Edit lifecycle: PUT / DELETE /outings/{id}.
    @PUT("outings/{id}")
    suspend fun updateOuting(@Path("id") id: Int, @Body request: CreateOutingRequest): Response<OutingResponse>

    /**
     * Shares the PUT route with updateOuting and differs only in body type, so the server receives
     * whatever JSON EditOutingRequest serializes to.
     */
    @PUT("outings/{id}")
    suspend fun editOutingDetails(@Path("id") id: Int, @Body request: EditOutingRequest): Response<OutingResponse>

    /**
     * The body is decoded with the same LeaveOutingResponse type that leaveOuting and
     * declareHomeSession use.
     */
    @DELETE("outings/{id}")
    suspend fun deleteOuting(@Path("id") id: Int): Response<LeaveOutingResponse>

    @POST("outings/{id}/join")
    suspend fun joinOuting(
        @Path("id") id: Int,
        @Body request: JoinOutingRequest
    ): Response<JoinOutingResponse>

    @POST("outings/{id}/leave")
    suspend fun leaveOuting(@Path("id") id: Int): Response<LeaveOutingResponse>

    @POST("outings/{id}/declare")
    suspend fun declareHomeSession(
        @Path("id") id: Int,
        @Body request: DeclareHomeSessionRequest
    ): Response<LeaveOutingResponse>

    // Plan a new outing.
    @POST("outings")
    suspend fun planOuting(@Body request: PlanOutingRequest): Response<PlanOutingResponse>

    @GET("outings/{id}/participants")
    suspend fun getOutingParticipants(@Path("id") id: Int): Response<OutingParticipantsResponse>

    @DELETE("outings/{id}/participants/{userId}")
    suspend fun removeParticipant(
        @Path("id") id: Int,
        @Path("userId") userId: Int,
    ): Response<Unit>

    /**
     * Returns Response<Unit>, so any reply body is dropped and success is read from the status
     * alone.
     */
    @POST("outings/{id}/invite")
    suspend fun inviteToOuting(
        @Path("id") id: Int,
        @Body request: OutingInviteRequest,
    ): Response<Unit>

    @GET("outings/{id}/carpool")
    suspend fun getOutingCarpool(@Path("id") id: Int): Response<OutingCarpoolResponse>

    @POST("outings/{id}/carpool/request")
    suspend fun requestCarpoolRide(
        @Path("id") outingId: Int,
        @Body request: CarpoolRequestBody,
    ): Response<CarpoolRequestResponse>

    /**
     * Unlike removeParticipant, the path carries no user id, only the fixed segment me.
     */
    @PUT("outings/{id}/carpool/me")
    suspend fun updateMyCarpool(
        @Path("id") id: Int,
        @Body request: MyCarpoolRequest,
    ): Response<Unit>

    /**
     * Cancel, accept and decline take the same outing and request id pair and decode the same
     * CarpoolRequestResponse type.
     */
    @DELETE("outings/{id}/carpool/requests/{requestId}")
    suspend fun cancelCarpoolRequest(
        @Path("id") outingId: Int,
        @Path("requestId") requestId: Int,
    ): Response<CarpoolRequestResponse>

    @POST("outings/{id}/carpool/requests/{requestId}/accept")
    suspend fun acceptCarpoolRequest(
        @Path("id") outingId: Int,
        @Path("requestId") requestId: Int,
    ): Response<CarpoolRequestResponse>

    @POST("outings/{id}/carpool/requests/{requestId}/decline")
    suspend fun declineCarpoolRequest(
        @Path("id") outingId: Int,
        @Path("requestId") requestId: Int,
    ): Response<CarpoolRequestResponse>

    // Outing share links: open and revoke.
    @POST("outings/{id}/share")
    suspend fun openOutingSharing(@Path("id") id: Int): Response<OutingShareResponse>

    /**
     * Same path as openOutingSharing; DELETE instead of POST revokes the link.
     */
    @DELETE("outings/{id}/share")
    suspend fun revokeOutingSharing(@Path("id") id: Int): Response<Unit>

    // Photo gallery scoped to this outing
    @GET("outings/{id}/photos")
    suspend fun getOutingPhotos(@Path("id") id: Int): Response<Unit>

    @Multipart
    @POST("outings/{id}/photos")
    suspend fun uploadOutingPhotos(@Path("id") id: Int, @Part photos: List<MultipartBody.Part>): Response<Unit>

    // Deletes a photo from the outing.
    @DELETE("outings/{id}/photos/{mediaId}")
    suspend fun deleteOutingPhoto(
        @Path("id") id: Int,
        @Path("mediaId") mediaId: Int,
    ): Response<Unit>

    // Recap summary for an outing
    @GET("outings/{id}/recap")
    suspend fun getOutingRecap(@Path("id") id: Int): Response<Unit>

    // Copies a trace as a personal recording.
    @POST("2.1/traces/{id}/copy")
    suspend fun copyTrace(@Path("id") traceId: Int): Response<TraceCopyResponse>

    // Weather for an outing.
    @GET("outings/{id}/weather")
    suspend fun getOutingWeather(@Path("id") id: Int): Response<OutingWeatherResponse>

    // Week outlook for the current user.
    @GET("user/week-outlook")
    suspend fun getWeekOutlook(): Response<WeekOutlookResponse>
}
