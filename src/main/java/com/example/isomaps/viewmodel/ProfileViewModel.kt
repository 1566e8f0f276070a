/*
 * Keeps the current user's profile in a StateFlow and fills it from a JSON copy cached in
 * SecurePrefs and from the user API. loadUser can show the cached copy first, and it then always
 * calls fetchUserProfile. That call replaces the state, updates the local impersonation flag and
 * rewrites the cache. saveProfile sends a multipart update and, if it succeeds, starts another
 * fetch and queues a telemetry event. clearUserCache removes both the in-memory user and the
 * cached JSON.
 */
package com.example.isomaps.viewmodel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.User
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.ImpersonationLocalState
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.appOsString
import com.example.isomaps.util.appVersionString
import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class ProfileViewModel(application: Application) : AndroidViewModel(application) {

    // 🔧 Applicazione come Context principale
    private val context: Context = getApplication<Application>().applicationContext

    private val apiService = ApiService(context) // oppure estrai da Application

    /**
     * Holds the "userData" JSON cache. fetchUserProfile opens the same store again through
     * SecurePrefs.get to remove the impersonation key.
     */
    private val sharedPreferences: SharedPreferences = SecurePrefs.get(context)
    /**
     * Stays null until a cached or fetched profile arrives, and becomes null again after
     * clearUserCache.
     */
    private val _user = MutableStateFlow<User?>(null)
    val user: StateFlow<User?> = _user

    // ViewModel State: Track the currently loading and error states
    private val _isLoading = MutableStateFlow(false)
    /**
     * Only the catch block in loadUser sets this.
     */
    private val _errorMessage = MutableStateFlow<String?>(null)

    /**
     * Clearing both copies means a later loadUser(false) finds no cache and goes straight to the
     * network.
     */
    fun clearUserCache() {
        _user.value = null
        sharedPreferences.edit().remove("userData").apply()
        AppLog.push("D", "Profile", "✅ Cache utente cancellata", null)
    }

    /** Refreshes the profile from the server (same as [fetchUserProfile], for coroutine callers). */
    suspend fun loadProfile() = fetchUserProfile()

    /**
     * Returns at once because the request runs in viewModelScope, so the result reaches callers
     * only through user. A failure is only logged, and user and the cache keep their previous
     * values.
     */
    fun fetchUserProfile() {
        AppLog.push("D", "Profile", "Enter fetch", null)
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val user = apiService.userApi.getUserProfile(
                    appVersion = context.appVersionString(),
                    appOs = appOsString(),
                    appLang = java.util.Locale.getDefault().toLanguageTag(),
                )
                _user.value = user
                // A non-null impersonation field marks an observing session, and the flag is
                // stored before the cache is written.
                val isObserving = user.impersonation != null
                ImpersonationLocalState.setObserving(context, isObserving)
                // When the session is not observing, the "authToken.beforeImpersonation" key and
                // the local impersonation state are both discarded.
                if (!isObserving) {
                    SecurePrefs.get(context).edit().remove("authToken.beforeImpersonation").apply()
                    ImpersonationLocalState.setObserving(context, false)
                    ImpersonationLocalState.discard(context)
                }

                // Encodes with the same User serializer that loadUser uses to decode, so the
                // cached text reads back as a User.
                val userJson = kotlinx.serialization.json.Json.encodeToString(User.serializer(), user)
                sharedPreferences.edit().putString("userData", userJson).apply()
                AppLog.push("D", "Profile", "✅ JSON salvato: $userJson", null)

                AppLog.push("D", "Profile", "Profile updated from API", null)
            } catch (e: Exception) {
                // Stacktrace (può essere lungo)
                val sw = StringWriter()
                // Writes the full stack trace into a string so the log entry holds it in one
                // piece.
                val pw = PrintWriter(sw)
                e.printStackTrace(pw)
                pw.flush()
                AppLog.push("D", "Profile", "❌ Error fetching profile:\n$sw", null)
            } finally {
                // Runs on both success and failure, so the loading flag never stays set.
                _isLoading.value = false
            }
        }
    }

    /**
     * With forceRefresh false and a cache that decodes, user shows the cached profile immediately,
     * and a network fetch follows in every case. For example, forceRefresh=true skips the read, so
     * savedJson is null and only fetchUserProfile runs.
     */
    fun loadUser(forceRefresh: Boolean) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val savedJson = if (!forceRefresh) {
                    sharedPreferences.getString("userData", null)
                } else null

                if (savedJson != null) {
                    // JSON that fails to decode gives null and is ignored, so the load does not
                    // fail.
                    val savedUser = runCatching {
                        kotlinx.serialization.json.Json.decodeFromString(User.serializer(), savedJson)
                    }.getOrNull()
                    if (savedUser != null) _user.value = savedUser
                    fetchUserProfile()
                } else {
                    fetchUserProfile()
                }

            } catch (e: Exception) {
                AppLog.push("D", "Profile", "Error loading: ${e.localizedMessage}", null)
                _errorMessage.value = "Error loading profile"
            } finally {
                _isLoading.value = false
            }
        }
    }
    /**
     * Suspends until the update request returns. Both HTTP errors and exceptions are only logged
     * and never rethrown, so the caller gets no result.
     */
    suspend fun saveProfile(
        publicName: String,
        bio: String,
        avatarBitmap: Bitmap?
    ) {
        AppLog.push("D", "ProfileViewModel", "👉 saveProfile() chiamato con publicName=$publicName bitmap=$avatarBitmap", null)

            try {
                // method spoofing
                val methodBody = "PATCH".toRequestBody("text/plain".toMediaTypeOrNull())
                val publicNameBody = publicName.toRequestBody("text/plain".toMediaTypeOrNull())
                val bioBody = bio.toRequestBody("text/plain".toMediaTypeOrNull())

                // A null bitmap sends no avatar part, so only the name and bio are updated.
                val avatarPart = avatarBitmap?.let {
                    val stream = java.io.ByteArrayOutputStream()
                    // Compresses to JPEG at quality 70, and the whole image is held in memory as a
                    // byte array before upload.
                    it.compress(Bitmap.CompressFormat.JPEG, 70, stream)
                    val bytes = stream.toByteArray()
                    val requestBody = bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                    MultipartBody.Part.createFormData("avatar", "avatar.jpg", requestBody)
                }

                AppLog.push("D", "ProfileViewModel", "avatarPart=${if (avatarPart == null) "NULL" else "PRESENTE"}", null)
                val response = apiService.userApi.updateProfileWithMethodOverride(
                    methodOverride = methodBody,
                    publicName = publicNameBody,
                    bio = bioBody,
                    avatar = avatarPart
                )

                AppLog.push("D", "ProfileViewModel", "Response code: ${response.raw().code}", null)
                AppLog.push("D", "ProfileViewModel", "Error body: ${response.errorBody()?.string()}", null)

                // Only a successful response reloads the profile and queues the "profile.edited"
                // event.
                if (response.isSuccessful) {
                    AppLog.push("D", "ProfileViewModel", "✅ Profilo aggiornato", null)
                    fetchUserProfile()
                    TelemetryClient.enqueue(
                        name = "profile.edited",
                        properties = emptyMap(),
                    )
                } else {
                    Log.e("ProfileViewModel", "❌ Errore aggiornamento profilo")
                    AppLog.push("E", "ProfileViewModel", "❌ Errore aggiornamento profilo", null)
                }
            } catch (e: Exception) {
                val message = "❌ Eccezione: ${e.localizedMessage}"
                Log.e("ProfileViewModel", message, e)
                AppLog.push("E", "ProfileViewModel", message, e)
            }
    }
}
