/*
 * Reads the auth token and writes the Strava token through SecurePrefs under fixed keys.
 */
package com.example.isomaps.network

import android.content.Context
import com.example.isomaps.util.SecurePrefs

object TokenStorage {
    private const val AUTH_KEY   = "auth_token"
    private const val STRAVA_KEY = "strava_token"

    /**
     * Returns null when nothing is stored.
     */
    fun getAuth(context: Context): String?   = SecurePrefs.get(context).getString(AUTH_KEY, null)
    /**
     * apply() commits asynchronously, without reporting failure.
     */
    fun saveStrava(context: Context, token: String) =
        SecurePrefs.get(context).edit().putString(STRAVA_KEY, token).apply()
}
