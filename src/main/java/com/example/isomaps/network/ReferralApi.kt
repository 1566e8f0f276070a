/*
 * Declares the Retrofit endpoints for the referral programme: reading referral info and the
 * referral list, applying a code, and reading or updating the IBAN, each as a suspend call
 * returning a parsed response model.
 */
package com.example.isomaps.network

import com.example.isomaps.model.ApplyCodeResponse
import com.example.isomaps.model.IbanInfoResponse
import com.example.isomaps.model.IbanUpdateResponse
import com.example.isomaps.model.ReferralInfoResponse
import com.example.isomaps.model.ReferralListResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ReferralApi {
    @GET("referral/info")
    suspend fun getInfo(): ReferralInfoResponse

    /**
     * The map is serialized by the Retrofit converter as the request body, so the caller chooses
     * the key names.
     */
    @POST("referral/apply-user")
    suspend fun applyCode(@Body body: Map<String, String>): ApplyCodeResponse

    @GET("referral/referrals")
    suspend fun getList(): ReferralListResponse

    @GET("referral/iban")
    suspend fun getIban(): IbanInfoResponse

    @POST("referral/iban")
    suspend fun updateIban(@Body body: Map<String, String>): IbanUpdateResponse
}
