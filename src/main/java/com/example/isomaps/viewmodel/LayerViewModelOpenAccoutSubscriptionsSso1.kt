/*
 * Opens web pages through single sign-on links from ApiService.getSsoUrl, and looks up addresses
 * with the platform Geocoder. The subscriptions method builds a path tagged with the app language
 * and asks for an SSO link for it. It then opens that link in a browser, or the direct portal URL
 * when the link is blank or any error occurs. The outing methods open the SSO link in the in-app
 * browser and only log failures. The context given to the constructor is used by every method.
 */
package com.example.isomaps.viewmodel

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.widget.Toast
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.openInAppBrowser
import com.example.isomaps.util.AppLanguageManager
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.openUrl
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class LayerViewModelOpenAccoutSubscriptionsSso1(private val context: Context) {

    suspend fun openAccoutSubscriptionsSso() {
        val api = ApiService(context)
        val lang = AppLanguageManager.getLanguage(context)
        // Example: language "fr" gives "/dashboard/subscriptions?lang=fr", and a blank language
        // gives "/dashboard/subscriptions"; the same path is sent for the SSO link and appended to
        // the portal host for the fallback.
        val path = "/dashboard/subscriptions${if (lang.isNotBlank()) "?lang=$lang" else ""}"
        val target = "https://www.portal.example$path"
        try {
            AppLog.push("D", "SUBS", "Requesting SSO url...", null)
            val ssoUrl = api.getSsoUrl(path)
            AppLog.push("D", "SUBS", "SSO url received", null)
            // A blank link is not an error, so it goes straight to the direct URL with only a
            // warning logged.
            if (ssoUrl.isBlank()) {
                AppLog.w("SUBS", "SSO url is blank, falling back to direct URL")
                withContext(Dispatchers.Main) {
                    openUrl(context, target)
                }
            } else {
                withContext(Dispatchers.Main) {
                    openUrl(context, ssoUrl)
                }
            }
        } catch (e: HttpException) {
            // This clause must stay before the generic one: HTTP errors fall back to the direct
            // URL without showing the toast.
            val msg = "HTTP ${e.code()} - ${e.message()}"
            SentryLogcatAdapter.e("SUBS", msg, e)
            AppLog.push("E", "SUBS", msg, e)
            withContext(Dispatchers.Main) {
                openUrl(context, target)
            }
        } catch (e: Exception) {
            val msg = "openAccoutSubscriptionsSso error: ${e.message}"
            SentryLogcatAdapter.e("SUBS", msg, e)
            AppLog.push(
                "E",
                "SUBS",
                msg,
                e
            )
            withContext(Dispatchers.Main) {
                // Any other failure shows a short toast before opening the direct URL.
                Toast.makeText(
                    context,
                    "SSO error",
                    Toast.LENGTH_SHORT
                ).show()
                openUrl(context, target)
            }
        }
    }

    suspend fun createOutingSso(target: String) {
        try {
            val api = ApiService(context)
            // The target is sent unchanged as the path; on failure the error is only logged and no
            // page opens.
            val ssoUrl = api.getSsoUrl(target)
            // Open create outing in-app
            openInAppBrowser(context, ssoUrl)
        } catch (e: Exception) {
            val msg = "SSO create outing error: ${e.message}"
            SentryLogcatAdapter.e("NAV", msg, e)
            AppLog.push(
                "E",
                "NAV",
                msg,
                e
            )
        }
    }

    suspend fun editOutingSso(target: String) {
        try {
            val api = ApiService(context)
            // This works the same as createOutingSso, with its own log message.
            val ssoUrl = api.getSsoUrl(target)
            // Open edit outing in-app
            openInAppBrowser(context, ssoUrl)
        } catch (e: Exception) {
            val msg = "SSO edit outing error: ${e.message}"
            SentryLogcatAdapter.e("NAV", msg, e)
            AppLog.push(
                "E",
                "NAV",
                msg,
                e
            )
        }
    }

    // Premier resultat du geocodage, ou null en cas d'echec
    fun findAddress(query: String): Address? {
        return try {
            // At most one result is requested; a null list, an empty list or any exception yields
            // null.
            Geocoder(context).getFromLocationName(query, 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        }
    }
}
