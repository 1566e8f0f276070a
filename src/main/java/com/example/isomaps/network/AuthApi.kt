package com.example.isomaps.network

import com.example.isomaps.model.GoogleAuthRequest
import com.example.isomaps.model.LoginResponse
import com.example.isomaps.model.OtpSendRequest
import com.example.isomaps.model.OtpSendResponse
import com.example.isomaps.model.OtpVerifyRequest
import com.example.isomaps.model.SyncDeviceTokenRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Sign-in by one-time code (sent by e-mail or SMS), logout and push-token registration. The
 * unauthorized interceptor of ApiService leaves 401s on /otp/verify and /logout to the caller.
 */
interface AuthApi {
    /** Sends a one-time code; the body carries the e-mail or the phone number. */
    @POST("otp/send")
    suspend fun sendOtp(@Body request: OtpSendRequest): Response<OtpSendResponse>

    @POST("otp/send")
    suspend fun postOtpSend(@Body body: Map<String, String>): OtpSendResponse

    /** Checks the code and returns the session token with the user. */
    @POST("otp/verify")
    suspend fun verifyOtp(@Body request: OtpVerifyRequest): LoginResponse

    @POST("otp/verify")
    suspend fun postOtpVerify(@Body body: Map<String, String>): LoginResponse

    /**
     * Signs in with the Google ID token of the Credential Manager (GoogleAuthRequest) and returns
     * the session token with the user, as the code check does. The path ends in /login, so the
     * unauthorized interceptor leaves a refused token (401) to the caller.
     */
    @POST("google/login")
    suspend fun googleLogin(@Body request: GoogleAuthRequest): LoginResponse

    /** Ends the session on the server; the caller passes "Bearer <token>". */
    @POST("logout")
    suspend fun logout(@Header("Authorization") authorization: String): Response<Unit>

    /** Registers this device's push token for the signed-in user. */
    @POST("device-token")
    suspend fun syncDeviceToken(@Body request: SyncDeviceTokenRequest): Response<Unit>

    /**
     * The send and verify calls as a Result: an HTTP error fails with its HttpException (status,
     * body and Retry-After stay readable), a network error with its IOException.
     */
    suspend fun otpSend(body: Map<String, String>): Result<OtpSendResponse> =
        runCatching { postOtpSend(body) }

    suspend fun otpVerify(body: Map<String, String>): Result<LoginResponse> =
        runCatching { postOtpVerify(body) }
}
