/*
 * Moves this widget to the next city that has cached weather, wrapping around at the end, then
 * redraws it. It counts the favourite cities that have weather data, or all stored weather if
 * there are no favourites. The new index is written to the Glance preferences before the update so
 * the redraw reads it.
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

class NextCityAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val favoriteCitiesStore = FavoriteCitiesStore(context)
        val widgetDataStore = WidgetDataStore(context)

        val cities = favoriteCitiesStore.getCities()
        // Favourites without stored weather are left out so the count matches what can be shown;
        // coerceAtLeast(1) keeps the modulo from dividing by zero when nothing is stored.
        val cityCount = if (cities.isNotEmpty()) {
            cities.mapNotNull { city ->
                widgetDataStore.getWeatherData(city.id)
            }.size
        } else {
            widgetDataStore.getAllWeatherData().size
        }.coerceAtLeast(1)

        updateAppWidgetState(context, PreferencesGlanceStateDefinition, glanceId) { prefs ->
            val currentIndex = prefs[CITY_INDEX_KEY] ?: 0
            // With index 2 and 3 cities the result wraps to 0, and an index that is out of range
            // is brought back within it.
            val newIndex = (currentIndex + 1) % cityCount
            
            prefs.toMutablePreferences().apply {
                this[CITY_INDEX_KEY] = newIndex
            }
        }
        WeatherWidget().update(context, glanceId)
    }
}
