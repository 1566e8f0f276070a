/*
 * Lists who liked an activity or a trace by integer id, on relative 2.1 paths resolved against the
 * client's base URL.
 */
package com.example.isomaps.network

import com.example.isomaps.model.LikersResponse

import retrofit2.http.GET
import retrofit2.http.Path

interface LikesApi {
    @GET("2.1/activities/{id}/likes")
    suspend fun getActivityLikers(
        @Path("id") activityId: Int,
    ): LikersResponse

    @GET("2.1/traces/{id}/likes")
    suspend fun getTraceLikers(
        @Path("id") traceId: Int,
    ): LikersResponse
}
