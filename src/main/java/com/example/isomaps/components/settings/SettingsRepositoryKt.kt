/*
 * Declares the one Preferences DataStore named "settings" and the typed keys that
 * SettingsRepository reads and writes. The quoted key names are what gets persisted, so renaming
 * one makes previously saved values unreachable.
 */
package com.example.isomaps.components.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate creates the store lazily and reuses it on later accesses, so every Context reads
 * the same file.
 */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

val KEY_TRACK_COLOR = stringPreferencesKey("track_color_hex")

val KEY_USES_IMPERIAL = booleanPreferencesKey("uses_imperial")

val KEY_USES_FAHRENHEIT = booleanPreferencesKey("uses_fahrenheit")

/**
 * Uses a string key, while the toggles use boolean keys.
 */
val KEY_COLOR_SCHEME = stringPreferencesKey("app_color_scheme")

val KEY_ROUTE_COLOR = stringPreferencesKey("route_color_hex")

val KEY_LIVE_SYNC = booleanPreferencesKey("live_sync_enabled")

val KEY_AUTO_PAUSE = booleanPreferencesKey("auto_pause_enabled")

val KEY_STORM_ALERTS = booleanPreferencesKey("storm_alerts_enabled")

val KEY_NLU_SEARCH = booleanPreferencesKey("nlu_search_enabled")

val KEY_ANIMATE_MAPS = booleanPreferencesKey("animate_maps")
