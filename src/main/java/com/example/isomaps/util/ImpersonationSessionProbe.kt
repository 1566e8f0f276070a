package com.example.isomaps.util

import androidx.datastore.preferences.core.MutablePreferences

import com.example.isomaps.components.settings.KEY_COLOR_SCHEME
import com.example.isomaps.network.CertPinning

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

internal suspend fun setColorSchemePreference(preferences: MutablePreferences, scheme: String) {
    preferences[KEY_COLOR_SCHEME] = scheme
}

/**
 * Checks whether the session token belongs to an impersonation session.
 *
 * Returns true iff GET /api/me2 returns HTTP 200 AND a top-level `impersonation` object.
 * Any other result (other status, missing object, network error, parse error) → false.
 *
 * @param token session token, sent as Bearer authorization.
 * @return true if the token is an impersonation session, false otherwise.
 */
internal suspend fun probeImpersonation(token: String): Boolean {
    // execute() blocks, so the call runs on the IO dispatcher.
    return withContext(Dispatchers.IO) {
        // Any throw, including network, certificate pin mismatch and JSON parse errors, becomes
        // false through getOrDefault.
        runCatching {
            val client = OkHttpClient.Builder()
                .certificatePinner(CertPinning.pinner)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()

            val request = Request.Builder()
                .url(com.example.isomaps.network.BackendHost.url("https://www.trailapp.example/api/me2"))
                .header("Accept", "application/json")
                .header("Authorization", "Bearer $token")
                .build()

            // use closes the response on every path, including the early return.
            client.newCall(request).execute().use { response ->
                if (response.code != 200) return@use false
                val body = response.body?.string()
                // A missing or non-JSON body throws here, which yields false.
                val json = JSONObject(body ?: "")
                // optJSONObject gives null when the field is absent or not an object.
                json.optJSONObject("impersonation") != null
            }
        }.getOrDefault(false)
    }
}
