package com.example.isomaps.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "auth_prefs")

class AuthRepository(private val context: Context) {

    companion object {
        // Token key of the older storage layout; removed once per process by purgeLegacyOnce().
        private val LEGACY_TOKEN_KEY = stringPreferencesKey("auth_token")
        @Volatile private var legacyPurged = false
    }

    /** Removes a leftover legacy token, at most once per process. Errors are ignored. */
    private suspend fun purgeLegacyOnce() {
        // Later calls in the same process return here, even if the first attempt failed.
        if (legacyPurged) return
        // The flag is set before the read, so a failing purge is not retried.
        legacyPurged = true
        try {
            // Only the current snapshot is read; first() stops collecting after one value.
            val legacy = context.dataStore.data.map { it[LEGACY_TOKEN_KEY] }.first()
            // With no legacy value, no edit is written.
            if (legacy == null) return
            context.dataStore.edit { prefs -> prefs.remove(LEGACY_TOKEN_KEY) }
        } catch (e: Throwable) {
        }
    }

    suspend fun saveToken(token: String) {
        withContext(Dispatchers.IO) {
            // The purge runs before the new token is written.
            purgeLegacyOnce()
            context.dataStore.edit { prefs ->
                prefs[stringPreferencesKey("auth_token")] = token
            }
        }
    }

    /** The stored session token as it changes; null when signed out. */
    fun authTokenFlow(): Flow<String?> = context.dataStore.data.map { it[stringPreferencesKey("auth_token")] }

    /** The stored session token, read once. */
    suspend fun loadAuth(): String? = authTokenFlow().first()

    suspend fun getAccessToken(): String? = loadAuth()

    suspend fun token(): String? = loadAuth()

    /** Removes every value of the auth store (logout). */
    suspend fun clearAll() {
        context.dataStore.edit { prefs -> prefs.clear() }
    }
}
