/*
 * Builds Retrofit service interfaces for widget code, all pointed at the same backend base URL and
 * each backed by a new OkHttpClient created on every call. Requests pass through the application
 * interceptors in the order they were added: LocaleInterceptor, then a token interceptor that
 * reads the bearer token from SecurePrefs on each request, then either the 401 handler or, for the
 * weather client, CollectLogsInterceptor. The 401 handler removes the same "authToken" key the
 * token interceptors read, so requests after a 401 go out without an Authorization header until a
 * new token is stored. Most clients decode with the kotlinx Json below, and the weather client
 * uses Gson.
 */
package com.example.isomaps.widget.data

import android.content.Context
import com.example.isomaps.data.SessionEvent
import com.example.isomaps.network.CertPinning
import com.example.isomaps.network.CollectLogsInterceptor
import com.example.isomaps.network.CommunityApi
import com.example.isomaps.network.HikeApi
import com.example.isomaps.network.LocaleInterceptor
import com.example.isomaps.network.SsoApi
import com.example.isomaps.network.UserApi
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.SecurePrefs
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit clients used by widgets; each attaches the bearer token stored in [SecurePrefs].
 */
object WidgetRetrofitClient {

    /**
     * Shared by every kotlinx-backed client. Unknown response fields are skipped and lenient
     * parsing accepts non-strict JSON. coerceInputValues replaces a null for a non-null property,
     * or an unknown enum value, with the property's default.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }

    /**
     * On a 401 (other than from login/logout), drops the stored token and
     * emits a logout request with the reason parsed from the error body.
     */
    private fun unauthorizedInterceptor(context: Context): Interceptor = Interceptor { chain ->
        val request = chain.request()
        val response = chain.proceed(request)
        // encodedPath excludes the host and query. So "/api/auth/login?x=1" counts as login, while
        // "/api/login/status" does not match and is handled as a normal 401.
        val path = request.url.encodedPath
        if (response.code == 401 && !path.endsWith("/login") && !path.endsWith("/logout")) {
            // Parse error_code for finer-grained reason
            var reason = SessionEvent.Reason.UNKNOWN
            try {
                // peekBody copies at most 1024 bytes without consuming the original body, so the
                // caller can still read the full 401 response. A longer body is cut off, fails
                // JSONObject parsing and leaves the reason UNKNOWN.
                val body = response.peekBody(1024).string()
                val json = JSONObject(body)
                // A missing error_code, or any code other than the three listed, maps to UNKNOWN.
                reason = when (json.optString("error_code", "")) {
                    "token_missing" -> SessionEvent.Reason.TOKEN_MISSING
                    "token_invalid" -> SessionEvent.Reason.TOKEN_INVALID
                    "token_expired" -> SessionEvent.Reason.TOKEN_EXPIRED
                    else -> SessionEvent.Reason.UNKNOWN
                }
            } catch (_: Exception) {
                // Body unreadable or not JSON — keep UNKNOWN reason
            }
            // The token is removed before the event is emitted, so any request that starts after
            // this point already goes out without an Authorization header.
            SecurePrefs.get(context).edit().remove("authToken").apply()
            AppLog.w("HTTP_401", "Widget client unauthorized (${reason.name})")
            // tryEmit does not suspend, so the interceptor thread never waits on collectors of the
            // logout event.
            SessionEvent._logoutRequired.tryEmit(reason)
        }
        // The 401 response is returned unchanged, so the caller still receives it after the side
        // effects above.
        response
    }

    fun hikeApi(context: Context): HikeApi {
        // The token is read from SecurePrefs inside the lambda, not when the client is built, so a
        // token saved or cleared later applies to this client's next request. With a null or empty
        // token, the request goes out with only the Accept header added.
        val tokenInterceptor = Interceptor { chain ->
            val prefs = SecurePrefs.get(context)
            val token = prefs.getString("authToken", null)
            val req = chain.request().newBuilder()
                .addHeader("Accept", "application/json")
                .apply {
                    if (!token.isNullOrEmpty()) {
                        addHeader("Authorization", "Bearer $token")
                    }
                }
                .build()
            chain.proceed(req)
        }
        // This client uses 30-second timeouts, longer than the user, community and SSO clients.
        // The 401 handler is added after the token interceptor, so it sees the response to the
        // request that carried the token.
        val okHttp = OkHttpClient.Builder()
            .certificatePinner(CertPinning.pinner)
            .addInterceptor(LocaleInterceptor(context))
            .addInterceptor(tokenInterceptor)
            .addInterceptor(unauthorizedInterceptor(context))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        // Retrofit rejects a base URL whose path does not end in "/", so whatever BackendHost.url
        // returns must keep the trailing slash for endpoint paths to resolve under "api/".
        val retrofit = Retrofit.Builder()
            .baseUrl(com.example.isomaps.network.BackendHost.url("https://www.widget-backend.example/api/"))
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .client(okHttp)
            .build()
        return retrofit.create(HikeApi::class.java)
    }

    fun userApi(context: Context): UserApi {
        // Same token and 401 handling as hikeApi, with 15-second timeouts.
        val tokenInterceptor = Interceptor { chain ->
            val prefs = SecurePrefs.get(context)
            val token = prefs.getString("authToken", null)
            val req = chain.request().newBuilder()
                .addHeader("Accept", "application/json")
                .apply {
                    if (!token.isNullOrEmpty()) {
                        addHeader("Authorization", "Bearer $token")
                    }
                }
                .build()
            chain.proceed(req)
        }
        val okHttp = OkHttpClient.Builder()
            .certificatePinner(CertPinning.pinner)
            .addInterceptor(LocaleInterceptor(context))
            .addInterceptor(tokenInterceptor)
            .addInterceptor(unauthorizedInterceptor(context))
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(com.example.isomaps.network.BackendHost.url("https://www.widget-backend.example/api/"))
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .client(okHttp)
            .build()
        return retrofit.create(UserApi::class.java)
    }

    fun communityApi(context: Context): CommunityApi {
        val tokenInterceptor = Interceptor { chain ->
            val prefs = SecurePrefs.get(context)
            val token = prefs.getString("authToken", null)
            val req = chain.request().newBuilder()
                .addHeader("Accept", "application/json")
                .apply {
                    if (!token.isNullOrEmpty()) {
                        addHeader("Authorization", "Bearer $token")
                    }
                }
                .build()
            chain.proceed(req)
        }
        val okHttp = OkHttpClient.Builder()
            .certificatePinner(CertPinning.pinner)
            .addInterceptor(LocaleInterceptor(context))
            .addInterceptor(tokenInterceptor)
            .addInterceptor(unauthorizedInterceptor(context))
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(com.example.isomaps.network.BackendHost.url("https://www.widget-backend.example/api/"))
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .client(okHttp)
            .build()
        return retrofit.create(CommunityApi::class.java)
    }

    /**
     * Uses Gson and [CollectLogsInterceptor] instead of the 401 handling of the other clients.
     */
    fun isoWeatherApi(context: Context): IsoWeatherApi {
        val tokenInterceptor = Interceptor { chain ->
            val prefs = SecurePrefs.get(context)
            val token = prefs.getString("authToken", null)
            val req = chain.request().newBuilder()
                .addHeader("Accept", "application/json")
                .apply {
                    if (!token.isNullOrEmpty()) {
                        addHeader("Authorization", "Bearer $token")
                    }
                }
                .build()
            chain.proceed(req)
        }
        // Without the 401 handler, a 401 from this client leaves the stored token in place and
        // emits no logout event.
        val okHttp = OkHttpClient.Builder()
            .certificatePinner(CertPinning.pinner)
            .addInterceptor(LocaleInterceptor(context))
            .addInterceptor(tokenInterceptor)
            .addInterceptor(CollectLogsInterceptor(context))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        // GsonConverterFactory.create() uses a default Gson, so the lenient and coercion settings
        // of json above do not apply to weather responses.
        val retrofit = Retrofit.Builder()
            .baseUrl(com.example.isomaps.network.BackendHost.url("https://www.widget-backend.example/api/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttp)
            .build()
        return retrofit.create(IsoWeatherApi::class.java)
    }

    fun ssoApi(context: Context): SsoApi {
        // Same setup as userApi, but for the SSO interface. Its 401 handler also exempts paths
        // ending in /login and /logout.
        val tokenInterceptor = Interceptor { chain ->
            val prefs = SecurePrefs.get(context)
            val token = prefs.getString("authToken", null)
            val req = chain.request().newBuilder()
                .addHeader("Accept", "application/json")
                .apply {
                    if (!token.isNullOrEmpty()) {
                        addHeader("Authorization", "Bearer $token")
                    }
                }
                .build()
            chain.proceed(req)
        }
        val okHttp = OkHttpClient.Builder()
            .certificatePinner(CertPinning.pinner)
            .addInterceptor(LocaleInterceptor(context))
            .addInterceptor(tokenInterceptor)
            .addInterceptor(unauthorizedInterceptor(context))
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(com.example.isomaps.network.BackendHost.url("https://www.widget-backend.example/api/"))
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .client(okHttp)
            .build()
        return retrofit.create(SsoApi::class.java)
    }
}
