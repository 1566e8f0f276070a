/*
 * Exposes each stored setting as a nullable Flow read from the shared "settings" DataStore, and
 * writes settings back through suspend setters. Each Flow maps every Preferences snapshot to one
 * key, so it emits null until that key is written and emits again whenever the store changes. Each
 * setter runs one edit transaction. The two color setters first pass their input through
 * normalizeHex, so stored colors always have one form.
 */
package com.example.isomaps.components.settings

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Data-access layer that manages application settings and user preferences
 * persisted via Jetpack DataStore Preferences.
 */
class SettingsRepository(val context: Context) {

    /** Selected app color scheme */
    val colorScheme: Flow<String?> = context.dataStore.data.map { prefs ->
        prefs[KEY_COLOR_SCHEME]
    }

    /** Hex-serialized track color */
    val trackColorHex: Flow<String?> = context.dataStore.data.map { prefs ->
        prefs[KEY_TRACK_COLOR]
    }

    /** Stored distance/measurement system toggle preference */
    val usesImperial: Flow<Boolean?> = context.dataStore.data.map { preferences ->
        preferences[KEY_USES_IMPERIAL]
    }

    /** Stored temperature system toggle preference */
    val usesFahrenheit: Flow<Boolean?> = context.dataStore.data.map { preferences ->
        preferences[KEY_USES_FAHRENHEIT]
    }

    /** Hex-serialized route color */
    val routeColorHex: Flow<String?> = context.dataStore.data.map { prefs ->
        prefs[KEY_ROUTE_COLOR]
    }

    /** Whether live sync is enabled */
    val liveSyncEnabled: Flow<Boolean?> = context.dataStore.data.map { preferences ->
        preferences[KEY_LIVE_SYNC]
    }

    /** Whether auto-pause is enabled */
    val autoPauseEnabled: Flow<Boolean?> = context.dataStore.data.map { preferences ->
        preferences[KEY_AUTO_PAUSE]
    }

    /** Whether storm alerts are enabled */
    val stormAlertsEnabled: Flow<Boolean?> = context.dataStore.data.map { preferences ->
        preferences[KEY_STORM_ALERTS]
    }

    /** Whether natural language search is enabled */
    val nluSearchEnabled: Flow<Boolean?> = context.dataStore.data.map { preferences ->
        preferences[KEY_NLU_SEARCH]
    }

    /**
     * Trims whitespace, adds a leading '#' when it is missing, and uppercases the result. For
     * example, " ff8800 " becomes "#FF8800" and "#abc" becomes "#ABC".
     */
    private fun normalizeHex(value: String): String {
        val trimmed = value.trim()
        // Checking for the hash first keeps an input that already has one from becoming "##...".
        val withHash = if (trimmed.startsWith("#")) trimmed else "#$trimmed"
        return withHash.uppercase()
    }

    /**
     * Stores the name exactly as given: unlike the color setters, no trimming or case change is
     * applied.
     */
    suspend fun setColorScheme(schemeName: String) {
        // edit applies the change atomically and suspends until it is persisted, after which
        // collectors of colorScheme receive the new value.
        context.dataStore.edit {
            it[KEY_COLOR_SCHEME] = schemeName
        }
    }

    /**
     * Normalizing makes "ff0000" and "#FF0000" store the same value, so routeColorHex always emits
     * the uppercase hashed form.
     */
    suspend fun setRouteColor(hex: String) {
        context.dataStore.edit {
            it[KEY_ROUTE_COLOR] = normalizeHex(hex)
        }
    }

    /**
     * Uses the same normalization as setRouteColor, so track and route colors can be compared as
     * plain strings.
     */
    suspend fun setTrackColor(hex: String) {
        context.dataStore.edit {
            it[KEY_TRACK_COLOR] = normalizeHex(hex)
        }
    }

    suspend fun setUsesImperial(value: Boolean) {
        context.dataStore.edit {
            it[KEY_USES_IMPERIAL] = value
        }
    }

    suspend fun setAutoPauseEnabled(value: Boolean) {
        context.dataStore.edit {
            it[KEY_AUTO_PAUSE] = value
        }
    }

    suspend fun setNluSearchEnabled(value: Boolean) {
        context.dataStore.edit {
            it[KEY_NLU_SEARCH] = value
        }
    }

    suspend fun setStormAlertsEnabled(value: Boolean) {
        context.dataStore.edit {
            it[KEY_STORM_ALERTS] = value
        }
    }

    suspend fun setUsesFahrenheit(value: Boolean) {
        context.dataStore.edit {
            it[KEY_USES_FAHRENHEIT] = value
        }
    }

    /**
     * No Flow in this class reads KEY_ANIMATE_MAPS.
     */
    suspend fun setAnimateMaps(value: Boolean) {
        context.dataStore.edit {
            it[KEY_ANIMATE_MAPS] = value
        }
    }
}
