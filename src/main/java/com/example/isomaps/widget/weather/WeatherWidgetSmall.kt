/*
 * Draws a small Glance weather card from a WidgetWeatherData, or a centred "Loading..." text when
 * the data is null. A tap anywhere on the card runs the NextCityAction callback, while the small
 * marker image runs OpenMeteoAction with the city's latitude and longitude. Top to bottom, the
 * card shows a header, the max/min temperatures with optional wind and rain, a weighted spacer
 * that pushes the large temperature and icon down, and page dots when there is more than one page.
 * getWeatherIconRes turns the pictocode into the drawable for the icon.
 */
package com.example.isomaps.widget.weather

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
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
 * selectedIndex and pageCount only affect the dot row, so the defaults of 0 and 1 draw no dots at
 * all.
 */
@Composable
fun WeatherWidgetSmall(data: WidgetWeatherData?, selectedIndex: Int = 0, pageCount: Int = 1) {
    val textColor = ColorProvider(Color.White)
    // The alpha byte 0xB4 is 180 of 255, so secondary text is white at about 71% opacity.
    val secondaryText = ColorProvider(Color(0xB4FFFFFF))
    val coolColor = ColorProvider(Color(0xFF4DD0E1))
    val warmColor = ColorProvider(Color(0xFFFFB74D))

    // The click on the column covers the whole card. The marker image below carries its own click
    // action with coordinates.
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ImageProvider(R.drawable.widget_weather_bg))
            .padding(start = 14.dp, end = 14.dp, top = 22.dp, bottom = 14.dp)
            .clickable(actionRunCallback<NextCityAction>()),
        verticalAlignment = Alignment.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Two weighted spacers split the free height equally, which centres the loading text
        // vertically. return@Column only leaves the column's content lambda, so none of the
        // weather rows are drawn.
        if (data == null) {
            Spacer(GlanceModifier.defaultWeight())
            Text("Loading...", style = TextStyle(color = textColor, fontSize = 13.sp))
            Spacer(GlanceModifier.defaultWeight())
            return@Column
        }

        // ROW 1 — city name + altitude + open-in-app icon
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight gives the name all width the altitude and marker don't need, so those
            // stay at the right edge. maxLines = 1 keeps a long name to a single line.
            Text(
                data.cityName,
                modifier = GlanceModifier.defaultWeight(),
                style = TextStyle(color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold),
                maxLines = 1,
            )
            // The 4dp gap exists only with the altitude, so without one the marker sits directly
            // after the name.
            if (data.altitudeM != null) {
                Text(
                    "${data.altitudeM}m",
                    style = TextStyle(color = secondaryText, fontSize = 12.sp),
                )
                Spacer(GlanceModifier.width(4.dp))
            }
            // Latitude and longitude are converted with toFloat, so the action receives Float
            // values rather than the original numbers.
            Image(
                provider = ImageProvider(R.drawable.markerisomaps),
                contentDescription = "Open in app",
                modifier = GlanceModifier
                    .size(16.dp)
                    .clickable(
                        actionRunCallback<OpenMeteoAction>(
                            actionParametersOf(
                                WIDGET_LAT_KEY to data.lat.toFloat(),
                                WIDGET_LON_KEY to data.lon.toFloat(),
                            )
                        )
                    ),
            )
        }

        Spacer(GlanceModifier.height(3.dp))

        // ROW 2 — ↑ max ↓ min
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weighting this inner row pushes the wind/rain column to the right edge.
            Row(modifier = GlanceModifier.defaultWeight()) {
                Text("↑${data.maxTemp}°", style = TextStyle(color = warmColor, fontSize = 14.sp))
                Spacer(GlanceModifier.width(4.dp))
                Text("↓${data.minTemp}°", style = TextStyle(color = coolColor, fontSize = 14.sp))
            }
            Column(horizontalAlignment = Alignment.End) {
                // A wind of zero or less is left out rather than shown as "≈0km/h".
                if (data.windKmh > 0) {
                    Text("≈${data.windKmh}" + "km/h", style = TextStyle(color = secondaryText, fontSize = 13.sp))
                }
                // "%.1f" rounds to one decimal, e.g. 2.345 becomes "2.3". It formats with the
                // default locale, so the separator may be a comma.
                if (data.precipMm > 0) {
                    Text("●${"%.1f".format(data.precipMm)}mm", style = TextStyle(color = secondaryText, fontSize = 13.sp))
                }
            }
        }

        // ROW 3 — flex spacer pushing the temp + icon to the bottom
        Spacer(GlanceModifier.defaultWeight())

        // ROW 4 — Large temperature
        Text(
            "${data.currentTemp}°",
            style = TextStyle(color = textColor, fontSize = 50.sp, fontWeight = FontWeight.Bold),
        )

        // ROW 5 — Weather icon
        Spacer(GlanceModifier.height(2.dp))
        var iconRes = getWeatherIconRes(data.pictocode)
        Image(
            provider = ImageProvider(iconRes),
            contentDescription = "Weather",
            modifier = GlanceModifier.size(58.dp),
        )

        // Dots indicator
        Spacer(GlanceModifier.height(4.dp))
        // With a single page only the 4dp spacer above remains under the icon.
        if (pageCount > 1) {
            Row(
                modifier = GlanceModifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Show up to 5 dots.
                val dotCount = if (pageCount > 5) 5 else pageCount
                // At most five dots are drawn. For pageCount 8 there are five dots, and since
                // selectedIndex is compared directly, an index of 5 to 7 leaves every dot dim.
                repeat(dotCount) { i ->
                    if (i > 0) Spacer(GlanceModifier.width(4.dp))
                    // A 6dp box with a 3dp corner radius is a circle. The selected dot is opaque
                    // white and the others use alpha 0x5C, about 36%. The empty lambda is the
                    // Box's required content.
                    Box(
                        modifier = GlanceModifier
                            .size(6.dp)
                            .cornerRadius(3.dp)
                            .background(
                                if (i == selectedIndex) ColorProvider(Color.White)
                                else ColorProvider(Color(0x5CFFFFFF))
                            ),
                    ) {}
                }
            }
        }
    }
}

// Maps a pictocode (1..25) to its daily icon; unknown codes fall back to the first icon.
fun getWeatherIconRes(pictocode: Int): Int = when (pictocode) {
    // Code n selects the drawable numbered n, zero-padded to two digits, so 7 gives daily_07_iday.
    1 -> R.drawable.daily_01_iday
    2 -> R.drawable.daily_02_iday
    3 -> R.drawable.daily_03_iday
    4 -> R.drawable.daily_04_iday
    5 -> R.drawable.daily_05_iday
    6 -> R.drawable.daily_06_iday
    7 -> R.drawable.daily_07_iday
    8 -> R.drawable.daily_08_iday
    9 -> R.drawable.daily_09_iday
    10 -> R.drawable.daily_10_iday
    11 -> R.drawable.daily_11_iday
    12 -> R.drawable.daily_12_iday
    13 -> R.drawable.daily_13_iday
    14 -> R.drawable.daily_14_iday
    15 -> R.drawable.daily_15_iday
    16 -> R.drawable.daily_16_iday
    17 -> R.drawable.daily_17_iday
    18 -> R.drawable.daily_18_iday
    19 -> R.drawable.daily_19_iday
    20 -> R.drawable.daily_20_iday
    21 -> R.drawable.daily_21_iday
    22 -> R.drawable.daily_22_iday
    23 -> R.drawable.daily_23_iday
    24 -> R.drawable.daily_24_iday
    25 -> R.drawable.daily_25_iday
    else -> R.drawable.daily_01_iday
}
