/*
 * Retrofit endpoint that fetches the FAQ, sending the language as the lang query parameter.
 */
package com.example.isomaps.network

import retrofit2.http.GET
import retrofit2.http.Query

interface FaqApi {
    @GET("2.1/faq")
    suspend fun getFaq(@Query("lang") lang: String): FaqResponseDto
}
