package com.example.isomaps.network

import android.net.Uri

/**
 * Returns null when the URI carries neither access_token nor code.
 */
object StravaService {

    /** Extrait le token Strava depuis les paramètres de requête de l'URI. */
    fun extractTokenFromUri(uri: Uri): String? =
        // Tente access_token en priorité, puis code
        uri.getQueryParameter("access_token") ?: uri.getQueryParameter("code")
}
