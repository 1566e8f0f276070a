/*
 * Restores a signed-in session at startup from the stored token. With no token, or a rejected
 * guest token, the user is marked signed out. Otherwise the profile is fetched, the server
 * language is applied, and the user, access level and trial days are set. Limits, catalogue icons,
 * the push token, tracking settings and offline hikes are then loaded on a best-effort basis.
 * isSessionReady starts false and is set true on each handled exit. HTTP 401 or 403 clears the
 * token, while other failures keep the session and read the profile from the cached userData JSON.
 */
package com.example.isomaps.viewmodel

import android.content.Context

import androidx.core.content.edit

import com.example.isomaps.data.ActivityIconCache
import com.example.isomaps.data.SportsCatalog
import com.example.isomaps.data.OfflineHikeQueue
import com.example.isomaps.manager.OfflineActivityManager
import com.example.isomaps.model.User
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLanguageManager
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.appOsString
import com.example.isomaps.util.appVersionString

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.serialization.json.Json

import retrofit2.HttpException

internal suspend fun AuthenticationViewModel.restoreSession(context: Context) {
    // Observers wait on this flag until one of the branches below sets it back to true.
    isSessionReady.value = false
    val prefs = SecurePrefs.get(context)

    // Recuperation du token depuis les prefs securisees
    val token = prefs.getString("authToken", null)

    // A null or blank token means signed out: the session is ready at once and no network request
    // is made.
    if (token.isNullOrBlank()) {
        this.token = null
        setUser(null)
        isAuthenticated.value = false
        isSessionReady.value = true
        return
    }

    this.token = token
    // Authentication is set before the profile request, so an offline failure leaves the user
    // signed in.
    isAuthenticated.value = true
    try {
        val api = ApiService(context)

        val userProfile = api.userApi.getUserProfile(appVersionString(context), appOsString(), AppLanguageManager.getLanguage(context))

        userProfile.app_language?.let { lang ->
            if (lang in AppLanguageManager.supportedLanguages) {
                AppLanguageManager.setLanguage(context, lang, false)
            }
        }
        // The guest token is deleted from prefs so the next restore takes the blank-token path.
        if (userProfile.is_guest == 1) {
            AppLog.push("D", "LOGINLOG", "jeton invite residuel rejete (mode invite debranche)")
            prefs.edit { remove("authToken") }
            this.token = null
            setUser(null)
            isAuthenticated.value = false
            isSessionReady.value = true
            return
        }
        // Mise a jour de l'utilisateur et du niveau d'acces
        setUser(userProfile)
        accessLevel.value = computeAccessLevel(userProfile)
        trialDaysLeft.value = daysLeft(userProfile.product?.trialEndsAt)

        // Readiness is signalled before the optional loads below, so the UI does not wait on them.
        isSessionReady.value = true

        // Chargement des limites
        fetchLimits()

        // Chargement du catalogue d'activites pour le cache d'icones ; un echec est seulement journalise
        runCatching {
            AppLanguageManager.getLanguage(context)
            // A missing catalogue only leaves this block; the syncs below still run.
            val loadedActivities = SportsCatalog.get(api.context, api.activityApi) ?: return@runCatching
            // Fills the icon cache and the name hints from the loaded catalogue.
            ActivityIconCache.populate(loadedActivities.activities)
            ActivityIconCache.populateHints(loadedActivities.nameIconHints)
            AppLog.push("D", "ICON_CACHE", "Loaded ${loadedActivities.activities.size} activities, icons: ${loadedActivities.activities.count { it.icon_unicode != null }}")
        }.onFailure { e ->
            val msg = "Failed to load activities: ${e.message}"
            SentryLogcatAdapter.e("ICON_CACHE", msg)
            AppLog.push("E", "ICON_CACHE", msg)
        }

        // Each sync has its own try so one failure neither skips the next step nor reaches the
        // outer catches, which would change session state. The errors are discarded.
        try {
            syncPushTokenIfNeeded(context)
        } catch (e: Throwable) {
        }
        try {
            syncTrackingSettings(context, api)
        } catch (e: Throwable) {
        }
        // Relance des activites enregistrees hors ligne
        try {
            // Pending offline hikes are drained through the queue, and each one is uploaded with
            // this api.
            OfflineActivityManager.retryPendingActivities({ pending -> OfflineHikeQueue.drain(pending) { api.uploadOfflineHike(it) } }, context)
        } catch (e: Throwable) {
        }
    } catch (e: HttpException) {
        // Erreur HTTP 401/403 : le token a expire ou ete revoque -> deconnexion
        if (e.code() == 401 || e.code() == 403) {
            // Only 401 and 403 remove the token. Other HTTP codes keep the token and leave the
            // user authenticated.
            val msg = "Token non valido (${e.code()}) → logout"
            SentryLogcatAdapter.e("RESTORE", msg)
            AppLog.push("E", "RESTORE", msg)
            prefs.edit { remove("authToken") }
            this.token = null
            isAuthenticated.value = false
        }
        // Readiness is set for every HTTP error code, not only the two above.
        isSessionReady.value = true
    } catch (e: Exception) {
        // Erreur reseau : on garde la session mais on tente de restaurer le cache
        AppLog.push("D", "RESTORE", "Profilo non aggiornato (offline?): ${e.message}")
        try {
            val cachedProfile = SecurePrefs.get(context).getString("userData", null)
            if (cachedProfile != null) {
                // ignoreUnknownKeys lets cached JSON that has extra fields still decode.
                val profile = Json { ignoreUnknownKeys = true }.decodeFromString(User.serializer(), cachedProfile)
                setUser(profile)
                accessLevel.value = computeAccessLevel(profile)
                trialDaysLeft.value = daysLeft(profile.product?.trialEndsAt)
                AppLog.push("D", "RESTORE", "Offline: restored accessLevel=${accessLevel.value} from cache")
            }
        } catch (cacheEx: Exception) {
            // If decoding fails, the current user state and the token are kept as they are.
            AppLog.w("RESTORE", "Offline: could not restore cached profile")
        }
        isSessionReady.value = true
    }
    AppLog.d("LOGINLOG FINE RESTORE ", isSessionReady.value.toString())
}
