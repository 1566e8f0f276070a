/*
 * Cycles the compact weather widget to its next city and redraws it. The cycle length is the
 * number of favourite cities that have stored weather, or all stored weather entries if there are
 * no favourites, and it never goes below one. The index is saved in the widget's preferences
 * before the redraw so the new city appears.
 */
package com.example.isomaps.widget.weather

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.example.isomaps.widget.data.FavoriteCitiesStore
import com.example.isomaps.widget.data.WidgetDataStore

class NextCityCompactAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val favoriteCitiesStore = FavoriteCitiesStore(context)
        val widgetDataStore = WidgetDataStore(context)

        val cities = favoriteCitiesStore.getCities()
        // Dropping favourites that have no weather data keeps the index in step with the cities
        // the widget can display.
        val cityCount = if (cities.isNotEmpty()) {
            cities.mapNotNull { city ->
                widgetDataStore.getWeatherData(city.id)
            }.size
        } else {
            widgetDataStore.getAllWeatherData().size
        }.coerceAtLeast(1)

        updateAppWidgetState(context, PreferencesGlanceStateDefinition, glanceId) { prefs ->
            val currentIndex = prefs[CITY_INDEX_KEY] ?: 0
            // With no data the count is 1, so the index stays at 0; with 4 cities, index 3 moves
            // to 0.
            val newIndex = (currentIndex + 1) % cityCount
            
            prefs.toMutablePreferences().apply {
                this[CITY_INDEX_KEY] = newIndex
            }
        }
        // Only the compact widget is redrawn, after the state write has finished.
        WeatherCompactWidget().update(context, glanceId)
    }
}
