/*
 * Declares the Retrofit endpoints for the signed-in user's profile, settings, favourite
 * activities, usage limits, logs and analytics events. Calls typed Response<...> hand non-2xx
 * replies back for the caller to check. Calls typed with a model throw on HTTP errors instead.
 */
package com.example.isomaps.network

import com.example.isomaps.model.ActivitiesResponse
import com.example.isomaps.model.DiscoverySourceRequest
import com.example.isomaps.model.DiscoverySourceResponse
import com.example.isomaps.model.FavoriteActivitiesRequest
import com.example.isomaps.model.FavoriteActivity
import com.example.isomaps.model.LogsPayload
import com.example.isomaps.model.PaywallEventRequest
import com.example.isomaps.model.SuccessResponse
import com.example.isomaps.model.User
import com.example.isomaps.model.UserLimitsResponse
import com.example.isomaps.model.UserSettings
import com.example.isomaps.model.UserSettingsUpdateRequest
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

interface UserApi {
    /**
     * Sends the app version, OS and language as explicit headers for callers that already hold
     * them.
     */
    @GET("me2")
    suspend fun getUserProfile(
        @retrofit2.http.Header("X-App-Version") appVersion: String,
        @retrofit2.http.Header("X-App-OS") appOs: String,
        @retrofit2.http.Header("X-App-Language") appLang: String,
    ): User

    /** The signed-in user (the same profile as getUserProfile; the version headers come from LocaleInterceptor). */
    @GET("me2")
    suspend fun getMe(): User

    @GET("user/settings")
    suspend fun getUserSettings(): UserSettings

    /**
     * Only the status matters here, and Response<Unit> exposes it without parsing a body.
     */
    @POST("user/settings")
    suspend fun updateUserSettings(@Body body: UserSettingsUpdateRequest): Response<Unit>

    /**
     * With no return type, any reply body is ignored, but an error status still throws.
     */
    @POST("app-launch")
    suspend fun appLaunch()

    @GET("user/favorite-activities")
    suspend fun getFavoriteActivities(): List<FavoriteActivity>

    @PUT("user/favorite-activities")
    suspend fun setFavoriteActivities(@Body body: FavoriteActivitiesRequest): Response<Unit>

    @GET("activities")
    suspend fun getActivities(@Query("lang") lang: String): ActivitiesResponse

    @GET("2.1/me/limits")
    suspend fun getLimits(): UserLimitsResponse

    @POST("logs")
    suspend fun sendLogs(@Body body: LogsPayload): SuccessResponse

    @POST("user/discovery-source")
    suspend fun recordDiscoverySource(@Body body: DiscoverySourceRequest): DiscoverySourceResponse

    @POST("2.1/paywall-event")
    suspend fun recordPaywallEvent(@Body body: PaywallEventRequest)

    /**
     * This is a multipart POST whose _method form field carries whatever verb the caller passes. A
     * null bio or avatar part is left out of the request. Because its annotation has no name,
     * avatar must be a Part that carries its own form name.
     */
    @Multipart
    @POST("user/profile")
    suspend fun updateProfileWithMethodOverride(
        @Part("_method") methodOverride: RequestBody,
        @Part("public_name") publicName: RequestBody,
        @Part("bio") bio: RequestBody? = null,
        @Part avatar: MultipartBody.Part? = null,
    ): Response<Unit>
}
