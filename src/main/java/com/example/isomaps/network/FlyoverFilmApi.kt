/*
 * Declares the Retrofit suspend calls that start a flyover film and read its state by id.
 */
package com.example.isomaps.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FlyoverFilmApi {
    @POST("2.1/flyover-films")
    suspend fun start(@Body body: FlyoverFilmStartRequest): Response<FlyoverFilmStateDto>

    /**
     * Unlike start, it returns the decoded body directly, so a non-2xx reply throws instead of
     * returning a Response.
     */
    @GET("2.1/flyover-films/{id}")
    suspend fun getStatus(@Path("id") filmId: Int): FlyoverFilmStateDto
}
