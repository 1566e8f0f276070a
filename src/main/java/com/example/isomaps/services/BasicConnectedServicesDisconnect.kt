/*
 * Disconnects a linked service by POSTing an empty JSON body to its disconnect endpoint under
 * baseUrl, on Dispatchers.IO. Each public function supplies an endpoint and the preference key
 * holding that service's token. The shared helper sends the stored authToken as a bearer header
 * and removes that key only on a 2xx reply.
 */
package com.example.isomaps.services

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun BasicConnectedServices.polarDisconnect(): Boolean = withContext(Dispatchers.IO) {
    disconnect("$baseUrl/api/oauth/polar/disconnect", "polar_token")
}
suspend fun BasicConnectedServices.garminDisconnect(): Boolean = withContext(Dispatchers.IO) {
    disconnect("$baseUrl/api/oauth/garmin/disconnect", "garmin_token")
}
suspend fun BasicConnectedServices.stravaDisconnect(): Boolean = withContext(Dispatchers.IO) {
    disconnect("$baseUrl/api/oauth/strava/disconnect", "strava_token")
}
suspend fun BasicConnectedServices.suuntoDisconnect(): Boolean = withContext(Dispatchers.IO) {
    disconnect("$baseUrl/api/oauth/suunto/disconnect", "suunto_token")
}
suspend fun BasicConnectedServices.wahooDisconnect(): Boolean = withContext(Dispatchers.IO) {
    disconnect("$baseUrl/api/oauth/wahoo/disconnect", "wahoo_token")
}
private fun BasicConnectedServices.disconnect(url: String, tokenKey: String): Boolean {
    // Any exception, such as a network failure, yields false instead of propagating to the caller.
    return try {
        // With no stored authToken, no request is made and the result is false.
        val token = prefs.getString("authToken", null) ?: return false
        OkHttpClient().newCall(
            Request.Builder()
                .url(url)
                .method("POST", "{}".toRequestBody("application/json".toMediaTypeOrNull()))
                .header("Authorization", "Bearer $token")
                .build()
        ).execute().use {
            if (it.isSuccessful) prefs.edit().remove(tokenKey).apply()
            it.isSuccessful
        }
    } catch (_: Exception) { false }
}
