/*
 * Posts live-session start requests and position updates as request bodies, each answered with a
 * LiveResponse, on paths relative to the base URL.
 */
package com.example.isomaps.network

import com.example.isomaps.model.LivePositionRequest
import com.example.isomaps.model.LiveResponse
import com.example.isomaps.model.LiveStartRequest

import retrofit2.http.Body
import retrofit2.http.POST

interface LiveApi {
    @POST("2.1/live/start")
    suspend fun startLive(@Body body: LiveStartRequest): LiveResponse

    @POST("2.1/live/position")
    suspend fun sendPosition(@Body body: LivePositionRequest): LiveResponse
}
