/*
 * Shows one city's weather at a time in a responsive widget, using the small or medium layout
 * depending on the size being rendered. The cities' weather is read into a list once per
 * provideGlance. The entry shown is chosen by an index stored in the widget's Preferences state
 * under CITY_INDEX_KEY. Users who are not premium or on trial see the overlay instead.
 */
package com.example.isomaps.widget.weather

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import androidx.glance.LocalSize
import androidx.glance.currentState
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.example.isomaps.widget.WidgetPremiumOverlay
import com.example.isomaps.widget.data.FavoriteCitiesStore
import com.example.isomaps.widget.data.WidgetDataStore
import com.example.isomaps.widget.model.WidgetWeatherData

class WeatherWidget : GlanceAppWidget() {

    override val stateDefinition: GlanceStateDefinition<*> = PreferencesGlanceStateDefinition

    /**
     * The content is composed once for each listed size, and LocalSize below reports the size
     * currently being composed.
     */
    override val sizeMode: SizeMode.Responsive = SizeMode.Responsive(
        setOf(SMALL, MEDIUM)
    )

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val store = WidgetDataStore(context)
        val cities = FavoriteCitiesStore(context).getCities()
        val weatherList: List<WidgetWeatherData> = if (cities.isNotEmpty()) {
            // Unlike the list widget, cities with no cached weather are dropped here, so total
            // counts only cities that have data.
            cities.mapNotNull { store.getWeatherData(it.id) }
        } else {
            // No favorites: first available of GPS and map position
            listOf("_gps_position", "_map_position")
                .mapNotNull { store.getWeatherData(it) }
                .take(1)
        }

        provideContent {
            if (!store.isPremiumOrTrial()) {
                WidgetPremiumOverlay(accentColor = Color(0xFF0D253F))
            } else {
                val prefs = currentState<Preferences>()
                val total = weatherList.size
                // The modulo keeps a stored index valid after favorites shrink: index 5 with 3
                // entries shows entry 2. With no entries, index is 0 and data is null.
                val index = if (total > 0) (prefs[CITY_INDEX_KEY] ?: 0) % total else 0
                val data = weatherList.getOrNull(index)
                val size = LocalSize.current
                when {
                    // Both dimensions must reach the MEDIUM bounds, so a 250x110 dp size still
                    // uses the small layout.
                    size.width >= 250.dp && size.height >= 130.dp -> WeatherWidgetMedium(data, index, total)
                    else -> WeatherWidgetSmall(data, index, total)
                }
            }
        }
    }

    companion object {
        private val SMALL = DpSize(110.dp, 110.dp)
        private val MEDIUM = DpSize(250.dp, 130.dp)
    }
}
