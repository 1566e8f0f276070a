/*
 * Sends one app-launch request per call, but only when a non-blank auth token is stored. It runs
 * on a shared background scope so the caller never waits, and the outcome goes to AppLog rather
 * than back to the caller.
 */
package com.example.isomaps.util

import android.content.Context

import com.example.isomaps.network.ApiService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Fire-and-forget POST that marks an app launch for a signed-in user.
 */
object AppLaunchReporter {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later reports can still
     * launch.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun report(context: Context) {
        // The application context is used so the queued coroutine holds no Activity.
        val appContext = context.applicationContext
        val auth = SecurePrefs.get(appContext).getString("authToken", null)
        if (auth.isNullOrBlank()) return
        scope.launch {
            try {
                ApiService(appContext).userApi.appLaunch()
                AppLog.d("APP_LAUNCH", "POST /api/app-launch OK")
            } catch (e: Exception) {
                AppLog.e("APP_LAUNCH", "POST /api/app-launch failed: ${e.message}", e)
            }
        }
    }
}
