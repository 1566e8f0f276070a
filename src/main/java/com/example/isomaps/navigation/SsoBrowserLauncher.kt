package com.example.isomaps.navigation

import android.content.Context
import android.util.Log
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.openInAppBrowser
import com.example.isomaps.util.AppLog

/**
 * Fetches an SSO URL for `/dashboard/subscriptions` and opens it in the in-app browser.
 * Failures while fetching or opening are logged and otherwise ignored.
 */
suspend fun openSubscriptionsSso(context: Context, editContext: Context) {
    try {
        // If fetching the URL throws, the browser is never opened.
        val url = ApiService(editContext).getSsoUrl("/dashboard/subscriptions")
        openInAppBrowser(context, url)
    } catch (e: Exception) {
        // A null e.message still logs, with the text ending in "null".
        val message = "SSO url error: ${e.message}"
        Log.e("NAV", message, e)
        AppLog.push("E", "NAV", message, e)
    }
}

/**
 * Opens [path] of the account site in the in-app browser, signed in through SSO. Failures while
 * fetching or opening are logged and otherwise ignored.
 */
suspend fun openAccountPageSso(context: Context, path: String) {
    try {
        val url = ApiService(context).getSsoUrl(path)
        openInAppBrowser(context, url)
    } catch (e: Exception) {
        val message = "SSO url error: ${e.message}"
        Log.e("NAV", message, e)
        AppLog.push("E", "NAV", message, e)
    }
}

/** Opens a page of the subscriptions area ([path]) signed in through SSO. */
suspend fun openSubscriptionsPageSso(context: Context, path: String) = openAccountPageSso(context, path)

/** Opens the account dashboard signed in through SSO. */
suspend fun openAccountSso(context: Context, editContext: Context) {
    try {
        val url = ApiService(editContext).getSsoUrl("/dashboard")
        openInAppBrowser(context, url)
    } catch (e: Exception) {
        val message = "SSO url error: ${e.message}"
        Log.e("NAV", message, e)
        AppLog.push("E", "NAV", message, e)
    }
}
