/*
 * Fetches the user's limits into userLimits and logs them, and separately sets showSmsFallback
 * after a 30-second suspension.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.util.AppLog
import kotlinx.coroutines.delay

internal suspend fun AuthenticationViewModel.fetchLimits() {
    try {
        val response = userApi.getLimits()
        userLimits.value = response
        val resp = response
        AppLog.push("D", "LIMITS", "Premium=${resp.isPremium}, traces=${resp.limits.traces.used}/${resp.limits.traces.max}, activities=${resp.limits.activities.used}/${resp.limits.activities.max}", null)
    } catch (e: Exception) {
        // Any exception is only logged, so userLimits keeps its previous value.
        AppLog.push("D", "LIMITS", "Failed to fetch limits: ${e.message}", null)
    }
}

/** After 30 seconds, show the SMS fallback */
internal suspend fun AuthenticationViewModel.showSmsFallbackAfterDelay() {
    // If the calling coroutine is cancelled within the 30 seconds, delay throws and the flag is
    // never set.
    delay(30_000)
    showSmsFallback.value = true
}
