/*
 * Builds a list widget that shows weather for every favorite city at once. It reads cached weather
 * from WidgetDataStore and city details from FavoriteCitiesStore. All data is loaded in
 * provideGlance before provideContent and passed as a fixed list to WeatherWidgetLarge. Users who
 * are not premium or on trial see only the premium overlay.
 */
package com.example.isomaps.widget.weather

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.example.isomaps.widget.WidgetPremiumOverlay
import com.example.isomaps.widget.data.FavoriteCitiesStore
import com.example.isomaps.widget.data.WidgetDataStore
import com.example.isomaps.widget.model.WidgetWeatherData

class WeatherListWidget : GlanceAppWidget() {

    override val stateDefinition: GlanceStateDefinition<*> = PreferencesGlanceStateDefinition

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val store = WidgetDataStore(context)
        val weatherList = try {
            val cities = FavoriteCitiesStore(context).getCities()
            if (cities.isNotEmpty()) {
                // Each favorite yields exactly one row. A city with no cached weather gets a
                // placeholder built from its name, altitude and coordinates, so the list length
                // equals the favorite count.
                cities.map { city ->
                    // Placeholder entry for a city without cached weather
                    store.getWeatherData(city.id)
                        ?: WidgetWeatherData(
                            city.name,
                            0,
                            1,
                            0,
                            0,
                            altitudeM = city.asl,
                            lat = city.lat,
                            lon = city.lon,
                        )
                }
            } else {
                // No favorites: first available of GPS and map position
                listOf("_gps_position", "_map_position")
                    .mapNotNull { store.getWeatherData(it) }
                    .take(1)
            }
        } catch (e: Exception) {
            // Any exception while reading cities or cached weather leaves the list empty instead
            // of stopping the widget from rendering.
            emptyList()
        }

        provideContent {
            if (!store.isPremiumOrTrial()) {
                WidgetPremiumOverlay(accentColor = Color(0xFF0D253F))
            } else {
                WeatherWidgetLarge(weatherList)
            }
        }
    }
}
