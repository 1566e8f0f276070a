/*
 * Retrofit interface for communities and the current user's community data: the joined list,
 * outings, SSO start, exploring, the community itself and member moderation. Every call returns
 * `retrofit2.Response<T>`, so a non-2xx status does not throw. Callers must check `isSuccessful`,
 * and `body()` may be null on failure. Nullable query parameters are dropped from the URL when
 * null, so `exploreCommunities()` with no arguments sends no filters at all and leaves every
 * default to the server.
 */
package com.example.isomaps.network

import com.example.isomaps.model.CommunitiesResponse
import com.example.isomaps.model.CommunityMembersResponse
import com.example.isomaps.model.CommunityResponse
import com.example.isomaps.model.CreateCommunityRequest
import com.example.isomaps.model.ExploreCommunitiesWrapper
import com.example.isomaps.model.JoinCommunityResponse
import com.example.isomaps.model.LeaveCommunityResponse
import com.example.isomaps.model.UpdateMemberRoleRequest
import com.example.isomaps.model.UserOutingsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * `getUserOutings` defaults to `filter=upcoming`, 50 per page and page 1, so those values are
 * always sent. `getExploreCommunities` hits the same URL as `exploreCommunities` but sends only a
 * page number. Create and update share CreateCommunityRequest, so an edit sends the full field
 * set. Delete, approve, reject, remove and role change all parse their reply as
 * LeaveCommunityResponse. Members are addressed by community id plus user id, and
 * `getCommunityMembers` can filter by a `status` string that is passed through unchanged.
 */
interface CommunityApi {

    // ── Utilisateur ───────────────────────────────────────────────────────────

    /** GET /communities — mes communautés joinées */
    @GET("communities")
    suspend fun getUserCommunities(): Response<CommunitiesResponse>

    /** GET /user/outings — sorties de l’utilisateur */
    @GET("user/outings")
    suspend fun getUserOutings(
        @Query("filter") filter: String = "upcoming",
        @Query("per_page") perPage: Int = 50,
        @Query("page") page: Int = 1
    ): Response<UserOutingsResponse>

    /** POST /mobile/sso/start */
    @POST("mobile/sso/start")
    suspend fun ssoStart(@Body request: SsoStartRequest): Response<SsoStartResponse>

    // ── Communautés ───────────────────────────────────────────────────────────

    /** GET /communities/explore?activity_type=&lat=&lng=&radius=&per_page=&page= */
    @GET("communities/explore")
    suspend fun exploreCommunities(
        @Query("q") query: String? = null,
        @Query("activity_type") activityType: Int? = null,
        @Query("lat") latitude: Double? = null,
        @Query("lng") longitude: Double? = null,
        @Query("radius") radius: Int? = null,
        @Query("per_page") perPage: Int? = null,
        @Query("page") page: Int? = null
    ): Response<ExploreCommunitiesWrapper>

    /** One page of the communities to discover. */
    @GET("communities/explore")
    suspend fun getExploreCommunities(
        @Query("page") page: Int = 1
    ): Response<ExploreCommunitiesWrapper>

    /** GET /communities/{id} */
    @GET("communities/{id}")
    suspend fun getCommunity(
        @Path("id") id: Int
    ): Response<CommunityResponse>

    /** POST /communities/{id}/join */
    @POST("communities/{id}/join")
    suspend fun joinCommunity(
        @Path("id") id: Int
    ): Response<JoinCommunityResponse>

    /** POST /communities/{id}/leave */
    @POST("communities/{id}/leave")
    suspend fun leaveCommunity(
        @Path("id") id: Int
    ): Response<LeaveCommunityResponse>

    /** POST /communities — créer une communauté */
    @POST("communities")
    suspend fun createCommunity(@Body request: CreateCommunityRequest): Response<CommunityResponse>

    /** PUT /communities/{id} — éditer une communauté */
    @PUT("communities/{id}")
    suspend fun updateCommunity(@Path("id") id: Int, @Body request: CreateCommunityRequest): Response<CommunityResponse>

    /** DELETE /communities/{id} — supprimer une communauté */
    @DELETE("communities/{id}")
    suspend fun deleteCommunity(@Path("id") id: Int): Response<LeaveCommunityResponse>

    /** GET /communities/{id}/members?status= */
    @GET("communities/{id}/members")
    suspend fun getCommunityMembers(@Path("id") id: Int, @Query("status") status: String? = null): Response<CommunityMembersResponse>

    /** POST /communities/{id}/members/{userId}/approve */
    @POST("communities/{id}/members/{userId}/approve")
    suspend fun approveMember(@Path("id") id: Int, @Path("userId") userId: Int): Response<LeaveCommunityResponse>

    /** POST /communities/{id}/members/{userId}/reject */
    @POST("communities/{id}/members/{userId}/reject")
    suspend fun rejectMember(@Path("id") id: Int, @Path("userId") userId: Int): Response<LeaveCommunityResponse>

    /** DELETE /communities/{id}/members/{userId} */
    @DELETE("communities/{id}/members/{userId}")
    suspend fun removeMember(@Path("id") id: Int, @Path("userId") userId: Int): Response<LeaveCommunityResponse>

    /** PATCH /communities/{id}/members/{userId}/role */
    @PATCH("communities/{id}/members/{userId}/role")
    suspend fun updateMemberRole(@Path("id") id: Int, @Path("userId") userId: Int, @Body request: com.example.isomaps.model.UpdateMemberRoleRequest): Response<com.example.isomaps.model.LeaveCommunityResponse>
}
