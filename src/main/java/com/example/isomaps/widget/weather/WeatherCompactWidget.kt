package com.example.isomaps.widget.weather

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.example.isomaps.widget.WidgetPremiumOverlay
import com.example.isomaps.widget.data.FavoriteCitiesStore
import com.example.isomaps.widget.data.WidgetDataStore
import com.example.isomaps.widget.model.WidgetWeatherData

class WeatherCompactWidget : GlanceAppWidget() {

    /**
     * currentState<Preferences>() below relies on this Preferences-backed state.
     */
    override val stateDefinition: GlanceStateDefinition<*> = PreferencesGlanceStateDefinition

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val dataStore = WidgetDataStore(context)
        val citiesStore = FavoriteCitiesStore(context)
        val cities = citiesStore.getCities()

        val weatherDataList = if (cities.isNotEmpty()) {
            // Cities without cached weather are dropped, so the index counts only entries that
            // have data.
            cities.mapNotNull { city -> dataStore.getWeatherData(city.id) }
        } else {
            // Without favourites, show the first available of GPS or map position
            listOfNotNull(
                dataStore.getWeatherData("_gps_position"),
                dataStore.getWeatherData("_map_position")
            ).take(1)
        }

        provideContent {
            WeatherContent(dataStore, weatherDataList)
        }
    }

    @Composable
    private fun WeatherContent(
        dataStore: WidgetDataStore,
        weatherDataList: List<WidgetWeatherData>
    ) {
        val isPremium = dataStore.isPremiumOrTrial()

        if (!isPremium) {
            WidgetPremiumOverlay(
                accentColor = Color(0xFF0D253F)
            )
        } else {
            val prefs = currentState<Preferences>()
            // The stored index is wrapped into range, so it survives the list shrinking; for
            // example, a stored 5 with three entries selects entry 2. An empty list gives 0, and
            // getOrNull then passes null to the layout.
            val index = if (weatherDataList.isNotEmpty()) {
                (prefs[CITY_INDEX_KEY] ?: 0) % weatherDataList.size
            } else 0
            val weatherData = weatherDataList.getOrNull(index)
            WeatherCompactLayout(weatherData)
        }
    }
}
