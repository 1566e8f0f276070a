package com.example.isomaps.navigation

import android.content.Context
import android.widget.Toast
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.openInAppBrowser
import com.example.isomaps.util.AppLog
import kotlin.coroutines.cancellation.CancellationException

/** Opens the SSO URL for group creation in the in-app browser; shows a toast on failure. */
internal suspend fun openNavGroupSso(groupsApi: ApiService, redirectPath: String, groupsContext: Context) {
    // Errors from fetching the URL or opening the browser are logged and shown as a toast, never
    // rethrown; cancellation is passed on.
    try {
        val sso = groupsApi.getSsoUrl(redirectPath)
        AppLog.d("NAV", "SSO create group → $sso")
        openInAppBrowser(groupsContext, sso)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppLog.e("NAV", "SSO group creation error: ${e.message}", e)
        Toast.makeText(groupsContext, "❌ ${e.message}", Toast.LENGTH_SHORT).show()
    }
}

/** SSO for community posts — falls back to unauthenticated URL on SSO failure. */
internal suspend fun openCommunitySso(groupsApi: ApiService, redirectPath: String, groupsContext: Context) {
    // Only the fetch is guarded; on failure redirectPath is appended straight to the host, so it
    // must start with "/".
    val ssoUrl = try {
        groupsApi.getSsoUrl(redirectPath)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppLog.e("COMMUNITY_SSO", "SSO failed: ${e.message}", e)
        "https://www.app.example$redirectPath"
    }
    // An error from opening the browser is not caught here and reaches the caller.
    openInAppBrowser(groupsContext, ssoUrl)
}

/** SSO for outing detail views — falls back to unauthenticated URL on SSO failure. */
internal suspend fun openOutingSso(groupsApi: ApiService, redirectPath: String, groupsContext: Context) {
    val ssoUrl = try {
        groupsApi.getSsoUrl(redirectPath)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppLog.e("OUTING_SSO", "SSO failed: ${e.message}", e)
        "https://www.app.example$redirectPath"
    }
    // Same fallback as community posts; browser errors propagate to the caller.
    openInAppBrowser(groupsContext, ssoUrl)
}
