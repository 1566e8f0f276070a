/*
 * Retrofit calls against absolute URLs given at each call, for layer maps and raw style JSON.
 */
package com.example.isomaps.network

import com.example.isomaps.model.Layer

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface LayerApi {
    @GET
    suspend fun getLayers(@Url url: String): Map<String, List<Layer>>

    /**
     * The Response wrapper keeps a 304 Not Modified reply readable to the caller.
     */
    @GET
    suspend fun getLayersConditional(
        @Url url: String,
        @Header("If-None-Match") ifNoneMatch: String
    ): Response<Map<String, List<Layer>>>

    @GET
    suspend fun getStyleJson(@Url url: String): ResponseBody
}
