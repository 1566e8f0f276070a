/*
 * Retrofit declaration of one suspend POST to 2.1/loops/generate; the raw Response lets callers
 * check the HTTP status before reading the body.
 */
package com.example.isomaps.network

import com.example.isomaps.model.LoopGenerateRequest
import com.example.isomaps.model.LoopGenerateResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface LoopsApi {
    @POST("2.1/loops/generate")
    suspend fun generateLoops(@Body body: LoopGenerateRequest): Response<LoopGenerateResponse>
}
