/*
 * Declares the Preferences key holding the index of the city WeatherWidget shows.
 */
@file:JvmName("WeatherWidgetKt")

package com.example.isomaps.widget.weather

import androidx.datastore.preferences.core.intPreferencesKey

val CITY_INDEX_KEY = intPreferencesKey("city_index")
