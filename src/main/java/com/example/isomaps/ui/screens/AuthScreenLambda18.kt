/*
 * Creates click handlers that leave the app for a web page or for system settings. Some call
 * startActivity directly with ACTION_VIEW, and others go through the openUrlWithoutLogin or
 * openSubscribeWeb helpers. Every handler does its work only when invoked.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.example.isomaps.util.AppLanguageManager

fun openTermsOfServiceAction(context: Context): () -> Unit = {
    openUrlWithoutLogin(context, "https://www.trailapp.example/terms-of-service")
}

/**
 * Builds a "package" scheme URI from this app's own package name, which opens its details page in
 * system Settings.
 */
fun openAppSettingsAction(context: Context): () -> Unit = {
    context.startActivity(
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null)
        )
    )
}

fun openPrivacyAction(context: Context): () -> Unit = {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.trailapp.example/privacy")))
}

fun openTermsAction(context: Context): () -> Unit = {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.trailapp.example/terms")))
}

/**
 * The language code is read from AppLanguageManager at click time, so a language change made after
 * the handler was created is still used in the path.
 */
fun openLocalizedPrivacyPolicyAction(context: Context): () -> Unit = {
    openSubscribeWeb(
        context,
        "https://www.trailapp.example/${AppLanguageManager.getLanguage(context)}/privacy-policy"
    )
}

fun openLocalizedTermsOfServiceAction(context: Context): () -> Unit = {
    openSubscribeWeb(
        context,
        "https://www.trailapp.example/${AppLanguageManager.getLanguage(context)}/terms-of-service"
    )
}
