/*
 * Retrofit interface for finding other users: reading and setting the discoverable setting,
 * matching uploaded contacts, and resolving a user from a code. Each call is a suspend function
 * whose reply body is decoded into the named model type.
 */
package com.example.isomaps.network

import com.example.isomaps.model.ContactMatchRequest
import com.example.isomaps.model.ContactMatchResponse
import com.example.isomaps.model.DiscoverableRequest
import com.example.isomaps.model.DiscoverableResponse
import com.example.isomaps.model.ResolvedUserResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FriendDiscoveryApi {

    @GET("contacts/discoverable")
    suspend fun getDiscoverable(): DiscoverableResponse

    @POST("contacts/discoverable")
    suspend fun setDiscoverable(@Body body: DiscoverableRequest): DiscoverableResponse

    @POST("contacts/match")
    suspend fun matchContacts(@Body body: ContactMatchRequest): ContactMatchResponse

    /**
     * The code fills the path segment and is URL-encoded by Retrofit by default.
     */
    @GET("users/by-code/{code}")
    suspend fun resolveByCode(@Path("code") code: String): ResolvedUserResponse
}
