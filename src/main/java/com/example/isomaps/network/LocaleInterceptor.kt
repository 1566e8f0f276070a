package com.example.isomaps.network

import android.content.Context

import com.example.isomaps.util.AppLanguageManager
import com.example.isomaps.util.appVersionString

import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

/**
 * Intercepteur OkHttp qui injecte :
 *
 * 1. Headers de langue (X-App-Language, Accept-Language, X-Device-Locale),
 *    de version d'app, d'OS, d'appareil et d'état de la permission de
 *    localisation sur toutes les requêtes.
 *
 * 2. Paramètre `?lang=` sur les URLs API (`/api/...` ou `/2....`), mais
 *    **PAS** sur les media protégées (`/secure-media/...`) ni sur les URLs
 *    portant un paramètre de query `signature`.
 */
class LocaleInterceptor(private val context: Context) : Interceptor {
    companion object {
        private val SUPPORTED = setOf("en", "fr", "es", "de", "it")

        /** Fallback sans Context. */
        fun currentLang(): String {
            val sys = Locale.getDefault().language.take(2)
            return if (sys in SUPPORTED) sys else "en"
        }

        /** Lang effective côté app. */
        fun currentLang(context: Context): String =
            AppLanguageManager.getLanguage(context)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // The cast throws if the chain is not OkHttp's RealInterceptorChain.
        val realChain = chain as RealInterceptorChain
        val original = realChain.request()
        val url = original.url
        val path = url.encodedPath

        val lang = AppLanguageManager.getLanguage(context)
        val locale = Locale.getDefault()
        // This is a BCP 47 tag such as "fr-FR", and it may differ from lang, which comes from the
        // in-app setting.
        val acceptLang = locale.toLanguageTag()

        val builder = original.newBuilder().apply {
            // header() replaces an existing value with the same name, so these override headers
            // set by the caller.
            header("X-App-Language", lang)
            header("Accept-Language", acceptLang)
            header("X-Device-Locale", acceptLang)
            val appVersion = appVersionString(context)
            header("X-App-Version", appVersion)
            header("X-App-OS", "android")
            header("X-Device-Model", com.example.isomaps.util.DeviceCapabilities.`model$delegate`.value as String)
            header("X-Device-Ram", com.example.isomaps.util.DeviceCapabilities.totalRamMb(context).toString())
            // État de la permission de localisation : refusée, au premier plan ou en arrière-plan.
            val fineGranted = androidx.core.content.ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
            val coarseGranted = androidx.core.content.ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
            // Before Android 10 there is no separate background permission, so any granted
            // location permission counts as "always".
            val authValue = when {
                !fineGranted && !coarseGranted -> "denied"
                android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q ||
                    androidx.core.content.ContextCompat.checkSelfPermission(
                        context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) == android.content.pm.PackageManager.PERMISSION_GRANTED -> "always"
                else -> "when_in_use"
            }
            header("X-Location-Auth", authValue)
        }

        // A path containing /secure-media never gets lang, whatever its query holds.
        if (!path.contains("/secure-media")) {
            // Détection de la signature via le param de query.
            val isSigned = url.queryParameter("signature") != null
            // setQueryParameter replaces rather than appends. For example, /api/x?lang=en becomes
            // /api/x?lang=fr when the app language is fr.
            if (!isSigned && (path.contains("/api/") || path.startsWith("/2."))) {
                val newUrl = url.newBuilder()
                    .setQueryParameter("lang", lang)
                    .build()
                builder.url(newUrl)
            }
        }

        // Only the URL and headers change. The method and body pass through as they were.
        return realChain.proceed(builder.build())
    }
}
