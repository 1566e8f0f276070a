/*
 * Builds a Glance app-widget layout that lists up to five entries from a list of
 * WidgetWeatherData, or shows a two-line placeholder when the list is empty. Each entry becomes
 * one row with an icon, the city name and an optional altitude, the current temperature, the high
 * and low range, precipitation and wind, and a tappable marker image. Tapping the marker runs
 * OpenMeteoAction through actionRunCallback and passes the entry's latitude and longitude as Float
 * parameters under WIDGET_LAT_KEY and WIDGET_LON_KEY. The color providers are created once in the
 * function body and every row uses them.
 */
package com.example.isomaps.widget.weather

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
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
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.example.isomaps.widget.model.WidgetWeatherData
import com.isomaps.R

/**
 * Glance's Text takes plain strings, so the title and placeholder text are resolved through the
 * widget's context before they are drawn.
 */
@Composable
fun WeatherWidgetLarge(weatherList: List<WidgetWeatherData>) {
    val textColor = ColorProvider(androidx.compose.ui.graphics.Color.White)
    // These are ARGB literals: 0xB4 alpha makes the subtitle white about 71% opaque, and 0x33
    // makes the divider about 20% opaque.
    val subtitleColor = ColorProvider(androidx.compose.ui.graphics.Color(0xB4FFFFFF))
    val dividerColor = ColorProvider(androidx.compose.ui.graphics.Color(0x33FFFFFF))
    val highTempColor = ColorProvider(androidx.compose.ui.graphics.Color(0xFFFFB74D))
    val lowTempColor = ColorProvider(androidx.compose.ui.graphics.Color(0xFF4DD0E1))
    // This context is used only for getString on the title and placeholder resources.
    val context = androidx.glance.LocalContext.current
    
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ImageProvider(R.drawable.widget_weather_bg))
            .padding(16.dp)
    ) {
        Text(
            text = context.getString(R.string.widget_favorites_title),
            style = TextStyle(
                color = textColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        )
        
        Spacer(modifier = GlanceModifier.height(10.dp))
        
        // With an empty list, the two weighted spacers split the height left below the title
        // equally, so the two placeholder lines sit vertically centered in that space.
        if (weatherList.isEmpty()) {
            Spacer(modifier = GlanceModifier.defaultWeight())
            Text(
                text = context.getString(R.string.widget_no_favorites),
                style = TextStyle(color = subtitleColor, fontSize = 13.sp)
            )
            Text(
                text = context.getString(R.string.widget_add_cities),
                style = TextStyle(color = subtitleColor, fontSize = 11.sp)
            )
            Spacer(modifier = GlanceModifier.defaultWeight())
        } else {
            // take(5) caps the rows, so a list of eight shows only the first five and a shorter
            // list shows every entry. The index counts within the taken sublist, so index 0 is
            // always the first row shown.
            weatherList.take(5).forEachIndexed { index, weather ->
                Column(
                    modifier = GlanceModifier.fillMaxWidth()
                ) {
                    // A divider goes only before rows after the first, so n rows get n − 1
                    // dividers, and each one adds 6 + 1 + 6 = 13dp of height.
                    if (index > 0) {
                        Spacer(modifier = GlanceModifier.height(6.dp))
                        Box(
                            modifier = GlanceModifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(dividerColor)
                        ) {}
                        Spacer(modifier = GlanceModifier.height(6.dp))
                    }
                    
                    // The left section has defaultWeight, so it gets the width the fixed columns
                    // leave: 42 + 6 + 34 + 6 + 50 + 8 + 20 = 166dp are fixed, and on a 300dp-wide
                    // content area the icon and city get about 134dp.
                    Row(
                        modifier = GlanceModifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Left Section: Icon + City (weight to push temp to right)
                        Row(
                            modifier = GlanceModifier.defaultWeight(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // getWeatherIconRes turns the entry's pictocode into the drawable
                            // resource that ImageProvider loads.
                            androidx.glance.Image(
                                provider = ImageProvider(getWeatherIconRes(weather.pictocode)),
                                contentDescription = "Weather",
                                modifier = GlanceModifier.size(28.dp)
                            )
                            
                            Spacer(modifier = GlanceModifier.width(6.dp))
                            
                            Column {
                                // maxLines = 1 keeps a long city name from wrapping, which would
                                // make this row taller than the others.
                                Text(
                                    text = weather.cityName,
                                    style = TextStyle(
                                        color = textColor,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Bold
                                    ),
                                    maxLines = 1
                                )
                                // The altitude line appears only when altitudeM is non-null, so
                                // rows with an altitude are taller. For example, 1200 renders as
                                // "1200m".
                                if (weather.altitudeM != null) {
                                    Text(
                                        text = "${weather.altitudeM}m",
                                        style = TextStyle(color = subtitleColor, fontSize = 10.sp)
                                    )
                                }
                            }
                        }
                        
                        // Center Temperature Section
                        Box(
                            modifier = GlanceModifier.width(42.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The fixed 42dp box keeps the temperature column aligned from row to
                            // row whatever the digit count. The value goes through string
                            // interpolation as is, so 21 shows as "21°".
                            Text(
                                text = "${weather.currentTemp}°",
                                style = TextStyle(
                                    color = textColor,
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        }
                        
                        Spacer(modifier = GlanceModifier.width(6.dp))
                        
                        // Range Section
                        Column(
                            modifier = GlanceModifier.width(34.dp),
                            horizontalAlignment = Alignment.End
                        ) {
                            // The high and low are printed unformatted with arrow prefixes, so a
                            // max of 25 and a min of 12 read "↑25°" and "↓12°".
                            Text(
                                text = "↑${weather.maxTemp}°",
                                style = TextStyle(color = highTempColor, fontSize = 11.sp)
                            )
                            Text(
                                text = "↓${weather.minTemp}°",
                                style = TextStyle(color = lowTempColor, fontSize = 11.sp)
                            )
                        }
                        
                        Spacer(modifier = GlanceModifier.width(6.dp))
                        
                        // Data Section
                        Column(
                            modifier = GlanceModifier.width(50.dp),
                            horizontalAlignment = Alignment.End
                        ) {
                            // String.format with "%.1f" rounds to one decimal using the default
                            // locale, so 1.47 becomes "●1.5mm", and locales that use a comma
                            // separator show "●1,5mm".
                            Text(
                                text = "●${String.format("%.1f", weather.precipMm)}mm",
                                style = TextStyle(color = subtitleColor, fontSize = 10.sp)
                            )
                            // Wind speed is interpolated unformatted, so 14 shows as "≈14km/h".
                            Text(
                                text = "≈${weather.windKmh}km/h",
                                style = TextStyle(color = subtitleColor, fontSize = 10.sp)
                            )
                        }
                        
                        // The marker passes lat and lon as Float because these parameter keys take
                        // that type. The conversion keeps about seven significant digits of the
                        // coordinate.
                        Spacer(modifier = GlanceModifier.width(8.dp))
                        
                        // Markerisomaps Icon - Click to open app at location
                        androidx.glance.Image(
                            provider = ImageProvider(R.drawable.markerisomaps),
                            contentDescription = "Open in app",
                            modifier = GlanceModifier
                                .size(20.dp)
                                .clickable(
                                    actionRunCallback<OpenMeteoAction>(
                                        parameters = actionParametersOf(
                                            WIDGET_LAT_KEY to weather.lat.toFloat(),
                                            WIDGET_LON_KEY to weather.lon.toFloat()
                                        )
                                    )
                                )
                        )
                    }
                }
            }
        }
    }
}
