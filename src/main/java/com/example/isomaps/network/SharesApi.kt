/*
 * Retrofit calls create shares, list sent and received shares, revoke and accept them, and resolve
 * a share token.
 */
package com.example.isomaps.network

import com.example.isomaps.model.ShareBody
import com.example.isomaps.model.ShareCreateResponse
import com.example.isomaps.model.ShareTokenResponse
import com.example.isomaps.model.SharesListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SharesApi {
    @POST("shares")
    suspend fun createShare(@Body body: ShareBody): ShareCreateResponse

    @GET("shares")
    suspend fun getSentShares(): SharesListResponse

    @GET("shares/received")
    suspend fun getReceivedShares(): SharesListResponse

    /**
     * Response<Unit> does not throw on an HTTP error status, so the caller must check the status
     * code itself.
     */
    @DELETE("shares/{id}")
    suspend fun revokeShare(@Path("id") shareId: Int): Response<Unit>

    @POST("shares/{id}/accept")
    suspend fun acceptShare(@Path("id") shareId: Int): Response<Unit>

    @GET("shares/token/{token}")
    suspend fun resolveShareToken(@Path("token") token: String): ShareTokenResponse
}
