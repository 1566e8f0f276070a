/*
 * Declares one suspending Retrofit POST that starts sign-on, sending the request as the body.
 */
package com.example.isomaps.network

import retrofit2.http.Body
import retrofit2.http.POST

interface SsoApi {
    @POST("mobile/sso/start")
    suspend fun startSso(@Body body: SsoStartRequest): SsoStartResponse
}
