/*
 * Shows one location's current weather in a compact home-screen widget, or a premium overlay for
 * users who are neither premium nor on trial. provideGlance reads the favourite cities and their
 * cached weather before composing, and falls back to the GPS or map position when there are no
 * favourites. WeatherContent then picks one entry using an index held in the widget's Glance
 * preferences state. A tap anywhere on the widget runs NextCityCompactAction, and the map pin runs
 * OpenMeteoAction with that entry's coordinates converted to Float.
 */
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.isomaps.R

class WeatherCompactWidget : GlanceAppWidget() {

    /**
     * Preferences-backed state is what lets WeatherContent read CITY_INDEX_KEY through
     * currentState<Preferences>().
     */
    override val stateDefinition: GlanceStateDefinition<*> = PreferencesGlanceStateDefinition

    /**
     * All store reads happen here, before provideContent, so the composable only works with the
     * list that was already loaded.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val dataStore = WidgetDataStore(context)
        val citiesStore = FavoriteCitiesStore(context)
        val cities = citiesStore.getCities()

        // In the fallback, GPS comes first and take(1) keeps at most one entry, so the map
        // position is shown only when there is no GPS data.
        val weatherDataList = if (cities.isNotEmpty()) {
            // Cities with no cached weather are dropped, so the list can be shorter than the
            // favourites and the stored index refers to this filtered list.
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
        // The premium check runs during composition rather than in provideGlance.
        val isPremium = dataStore.isPremiumOrTrial()

        if (!isPremium) {
            WidgetPremiumOverlay(
                accentColor = Color(0xFF0D253F)
            )
        } else {
            val prefs = currentState<Preferences>()
            // The modulo wraps an index that has run past the end. For example, a stored 5 with 3
            // entries gives 5 % 3 = 2, and a missing key gives 0. An empty list gives 0, getOrNull
            // then returns null, and the layout shows its placeholder.
            val index = if (weatherDataList.isNotEmpty()) {
                (prefs[CITY_INDEX_KEY] ?: 0) % weatherDataList.size
            } else 0
            val weatherData = weatherDataList.getOrNull(index)
            WeatherCompactLayout(weatherData)
        }
    }
}

/**
 * A null data value renders only a centred dash, and any non-null value renders three rows:
 * location, current temperature and daily details.
 */
@Composable
fun WeatherCompactLayout(data: WidgetWeatherData?) {
    val textColor   = ColorProvider(Color.White)
    // The Long literal is narrowed to an ARGB Int, so alpha 0xB4 (180/255) makes this white about
    // 71% opaque.
    val subTextColor= ColorProvider(Color(0xB4FFFFFF.toInt()))
    val minTempColor= ColorProvider(Color(0xFF4DD0E1))       // azul claro
    val maxTempColor= ColorProvider(Color(0xFFFFB74D))       // naranja claro

    // This click covers the whole widget. The pin image inside it declares its own click action.
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(
                imageProvider = ImageProvider(R.drawable.widget_weather_bg)
            )
            .padding(12.dp)
            .clickable(actionRunCallback<NextCityCompactAction>())
    ) {
        // The two weighted spacers share the leftover height equally, which centres the dash
        // vertically.
        if (data == null) {
            // Estado de carga / sin datos
            Spacer(GlanceModifier.defaultWeight())
            Box(modifier = GlanceModifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text("—", style = TextStyle(color = textColor, fontSize = 14.sp))
            }
            Spacer(GlanceModifier.defaultWeight())
        } else {
            // ── FILA 1: ubicación (arriba-izquierda) ─────────────────────────
            Row(
                modifier          = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Texto izquierda
                Column(modifier = GlanceModifier.defaultWeight()) {
                    Text(
                        text  = data.cityName,
                        style = TextStyle(color = textColor, fontSize = 18.sp,
                            fontWeight = FontWeight.Bold),
                        maxLines = 1
                    )
                    // The altitude line is left out entirely when altitudeM is null, so the city
                    // name stays alone in the column.
                    if (data.altitudeM != null)
                        Text(
                            text  = "${data.altitudeM}m",
                            style = TextStyle(color = subTextColor, fontSize = 11.sp)
                        )
                }
                // Pin de mapa alineado a la derecha-centro
                Image(
                    provider           = ImageProvider(R.drawable.markerisomaps),
                    contentDescription = "Open in app",
                    modifier           = GlanceModifier
                        .size(18.dp)
                        .clickable(
                            actionRunCallback<OpenMeteoAction>(
                                actionParametersOf(
                                    WIDGET_LAT_KEY to data.lat.toFloat(),
                                    WIDGET_LON_KEY to data.lon.toFloat()
                                )
                            )
                        )
                )
            }

            // This spacer and the one below the temperature row take equal shares of the free
            // height, keeping the temperature row midway between the top and bottom rows.
            Spacer(GlanceModifier.defaultWeight())

            // ── FILA 2: temperatura actual (centro) ───────────────────────────
            Box(modifier = GlanceModifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text  = "${data.currentTemp}°",
                        style = TextStyle(color = textColor, fontSize = 48.sp, fontWeight = FontWeight.Bold)
                    )
                    Spacer(GlanceModifier.width(10.dp))
                    // The icon resource is resolved from data.pictocode through getWeatherIconRes.
                    Image(
                        provider           = ImageProvider(getWeatherIconRes(data.pictocode)),
                        contentDescription = "Weather",
                        modifier           = GlanceModifier.size(36.dp)
                    )
                }
            }

            Spacer(GlanceModifier.defaultWeight())

            // ── FILA 3: min/max + precip/wind (abajo) ────────────────────────
            Row(
                modifier          = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Min/Max izquierda
                Text("↑${data.maxTemp}°", style = TextStyle(color = maxTempColor, fontSize = 14.sp))
                Spacer(GlanceModifier.width(6.dp))
                Text("↓${data.minTemp}°",  style = TextStyle(color = minTempColor,  fontSize = 14.sp))
                // The weighted spacer absorbs the free width, which pushes the precipitation and
                // wind column to the right edge.
                Spacer(GlanceModifier.defaultWeight())
                // Precip + Wind derecha
                Column(horizontalAlignment = Alignment.End) {
                    // The format uses the default locale and one decimal place, so 3.0 shows as
                    // "●3.0mm", or "●3,0mm" where the locale uses a decimal comma.
                    Text("●${"%.1f".format(data.precipMm)}mm",
                        style = TextStyle(color = subTextColor, fontSize = 12.sp))
                    Text("≈${data.windKmh}km/h",
                        style = TextStyle(color = subTextColor, fontSize = 12.sp))
                }
            }
        }
    }
}
