/*
 * Retrofit interface for the social graph: friends and their removal, received, sent and suggested
 * invites, user search, paged followers and following, follow toggles and profile lookup. Calls
 * typed with a model throw on a non-2xx reply, while those returning Response<Unit> hand back the
 * status for the caller to check.
 */
package com.example.isomaps.network

import com.example.isomaps.model.FriendsListResponse
import com.example.isomaps.model.InviteRequest
import com.example.isomaps.model.InviteResponse
import com.example.isomaps.model.InvitesListResponse
import com.example.isomaps.model.PaginatedFollowersResponse
import com.example.isomaps.model.PaginatedFollowingResponse
import com.example.isomaps.model.SearchUsersResponse
import com.example.isomaps.model.SuggestionsResponse
import kotlinx.serialization.json.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FriendsApi {

    @GET("friends")
    suspend fun getFriends(): FriendsListResponse

    /**
     * Response<Unit> keeps a failed delete from throwing; the caller reads isSuccessful or the
     * code.
     */
    @DELETE("friends/{userId}")
    suspend fun removeFriend(@Path("userId") userId: Int): Response<Unit>

    @GET("user-invites/received")
    suspend fun getReceivedInvites(): InvitesListResponse

    @GET("user-invites/sent")
    suspend fun getSentInvites(): InvitesListResponse

    @GET("user-invites/suggestions")
    suspend fun getSuggestions(): SuggestionsResponse

    @POST("user-invite")
    suspend fun sendInvite(@Body body: InviteRequest): InviteResponse

    @POST("user-invites/{id}/accept")
    suspend fun acceptInvite(@Path("id") id: Int): Response<Unit>

    @DELETE("user-invite/{id}")
    suspend fun deleteInvite(@Path("id") id: Int): Response<Unit>

    /**
     * The query text goes out as the q parameter and is URL-encoded by Retrofit.
     */
    @GET("users/search")
    suspend fun searchUsers(@Query("q") query: String): SearchUsersResponse

    /**
     * Pages start at 1, which is also sent when the caller passes nothing.
     */
    @GET("user/followers")
    suspend fun getFollowers(@Query("page") page: Int = 1): PaginatedFollowersResponse

    @GET("user/following")
    suspend fun getFollowing(@Query("page") page: Int = 1): PaginatedFollowingResponse

    @POST("users/{userId}/follow")
    suspend fun followUser(@Path("userId") userId: Int): Response<Unit>

    @DELETE("users/{userId}/follow")
    suspend fun unfollowUser(@Path("userId") userId: Int): Response<Unit>

    /**
     * The profile comes back as an untyped JsonObject, so callers pick fields by key.
     */
    @GET("users/{userId}/profile")
    suspend fun getUserProfile(@Path("userId") userId: Int): kotlinx.serialization.json.JsonObject
}
