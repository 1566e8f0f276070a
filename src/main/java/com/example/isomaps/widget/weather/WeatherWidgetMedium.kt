/*
 * Draws a medium-sized Glance home-screen widget for one WidgetWeatherData snapshot. It shows the
 * city, optional altitude and pressure, the current temperature with an icon, wind, rain, sunrise
 * and sunset, then up to four daily forecasts. The caller passes currentPage and pageCount so the
 * header can draw page dots. A tap anywhere runs NextCityAction, and the marker image runs
 * OpenMeteoAction with the city's coordinates. formatDayLabel turns each forecast's date string
 * into the short label shown above its icon.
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
import java.time.LocalDate
import java.util.Locale

@Composable
fun WeatherWidgetMedium(
    data: WidgetWeatherData?,
    currentPage: Int = 0,
    pageCount: Int = 1
) {
    // Colours are built once per composition and reused by every Text below; the integers given to
    // Color are read as ARGB.
    val white = ColorProvider(Color.White)
    val whiteDim = ColorProvider(Color(0xB4FFFFFF.toInt()))
    val orange = ColorProvider(Color(0xFFFFB74D.toInt()))
    val blue = ColorProvider(Color(0xFF4DD0E1.toInt()))
    val divider = ColorProvider(Color(0x33FFFFFF))

    // The padding order is start, top, end, bottom, so the top inset is larger than the other
    // three sides.
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ImageProvider(R.drawable.widget_weather_bg))
            .padding(16.dp, 22.dp, 16.dp, 16.dp)
            .clickable(actionRunCallback<NextCityAction>())
    ) {
        // With no data yet, the two weighted spacers centre the placeholder vertically, and
        // return@Column skips every section below while the column stays clickable.
        if (data == null) {
            Spacer(modifier = GlanceModifier.defaultWeight())
            Text(
                text = "Loading...",
                style = TextStyle(color = white, fontSize = 14.sp)
            )
            Spacer(modifier = GlanceModifier.defaultWeight())
            return@Column
        }

        // ── Top: City + page indicators + open-in-app marker ──
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            // defaultWeight lets the name column take the width left over after the dots and
            // marker, so a long city name is clipped to one line instead of pushing them off.
            Column(modifier = GlanceModifier.defaultWeight()) {
                Text(
                    text = data.cityName,
                    style = TextStyle(
                        color = white,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    maxLines = 1
                )
                // Builds the subtitle from whichever parts exist, for example altitude 1234.7 and
                // pressure 1013 give "1234m · 1013hPa", since toInt truncates. The separator
                // appears only when both parts are present, and a pressure of zero or less is left
                // out.
                val details = buildString {
                    data.altitudeM?.let { append("${it.toInt()}m") }
                    if (data.altitudeM != null && data.pressureHpa > 0) append(" · ")
                    if (data.pressureHpa > 0) append("${data.pressureHpa}hPa")
                }
                // When altitude is null and pressure is not positive, the string stays empty and
                // no subtitle row is emitted.
                if (details.isNotEmpty()) {
                    Text(
                        text = details,
                        style = TextStyle(
                            color = whiteDim,
                            fontSize = 12.sp
                        )
                    )
                }
            }

            // Page indicators — white dot = current, rest = faint
            if (pageCount > 1) {
                Spacer(modifier = GlanceModifier.width(6.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // At most five dots are drawn whatever pageCount is. A currentPage outside
                    // 0..4 matches no index, so every dot stays faint.
                    for (i in 0 until pageCount.coerceAtMost(5)) {
                        if (i > 0) Spacer(modifier = GlanceModifier.width(3.dp))
                        val dotColor = if (i == currentPage)
                            ColorProvider(Color.White)
                        else
                            ColorProvider(Color(0x5CFFFFFF))
                        // A 5 dp box with a 3 dp corner radius renders as a round dot.
                        Box(
                            modifier = GlanceModifier
                                .size(5.dp)
                                .cornerRadius(3.dp)
                                .background(dotColor)
                        ) {}
                    }
                }
                Spacer(modifier = GlanceModifier.width(6.dp))
            }

            // The tap parameters carry latitude and longitude converted to Float under
            // WIDGET_LAT_KEY and WIDGET_LON_KEY, for OpenMeteoAction to read.
            Image(
                provider = ImageProvider(R.drawable.markerisomaps),
                contentDescription = "Open in app",
                modifier = GlanceModifier
                    .size(22.dp)
                    .clickable(
                        actionRunCallback<OpenMeteoAction>(
                            actionParametersOf(
                                WIDGET_LAT_KEY to (data?.lat?.toFloat() ?: 0f),
                                WIDGET_LON_KEY to (data?.lon?.toFloat() ?: 0f)
                            )
                        )
                    )
            )
        }

        Spacer(modifier = GlanceModifier.height(8.dp))

        // ── Current temp + icon + wind/rain/sun ──
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "${data.currentTemp}°",
                style = TextStyle(
                    color = white,
                    fontSize = 54.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Spacer(modifier = GlanceModifier.width(6.dp))
            // The icon resource id comes from getWeatherIconRes for the current pictocode; the
            // same lookup is used for each daily forecast below.
            Image(
                provider = ImageProvider(getWeatherIconRes(data.pictocode)),
                contentDescription = "Weather",
                modifier = GlanceModifier.size(50.dp)
            )

            // This weighted spacer absorbs the free width, pushing the wind, rain and sun block to
            // the right edge.
            Spacer(modifier = GlanceModifier.defaultWeight())

            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(horizontalAlignment = Alignment.End) {
                    Text(
                        text = "≈${data.windKmh}km/h",
                        style = TextStyle(color = whiteDim, fontSize = 14.sp)
                    )
                    // format uses the default locale with one decimal place, so 2.36 shows as
                    // "2.4", and the separator may be a comma in some locales.
                    Text(
                        text = "●${"%.1f".format(data.precipMm)}mm",
                        style = TextStyle(color = whiteDim, fontSize = 14.sp)
                    )
                }
                // The sun column and its leading gap appear only if at least one of sunrise or
                // sunset is known; each line inside is then shown independently.
                if (data.sunrise != null || data.sunset != null) {
                    Spacer(modifier = GlanceModifier.width(10.dp))
                    Column(horizontalAlignment = Alignment.End) {
                        data.sunrise?.let { sunrise ->
                            Text(
                                text = "☀ $sunrise",
                                style = TextStyle(color = orange, fontSize = 14.sp)
                            )
                        }
                        data.sunset?.let { sunset ->
                            Text(
                                text = "☾ $sunset",
                                style = TextStyle(color = blue, fontSize = 14.sp)
                            )
                        }
                    }
                }
            }
        }

        Spacer(modifier = GlanceModifier.height(8.dp))

        // ── Divider ──
        Box(
            modifier = GlanceModifier
                .fillMaxWidth()
                .height(1.dp)
                .background(divider)
        ) {}

        Spacer(modifier = GlanceModifier.height(8.dp))

        // ── 4 Daily forecasts in a row ──
        val days = data.dailyForecasts.take(4)
        // take(4) shows fewer columns when fewer forecasts exist; an empty list leaves the area
        // below the divider blank.
        if (days.isNotEmpty()) {
            Row(
                modifier = GlanceModifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 4 dp spacer goes only between columns, never before the first.
                days.forEachIndexed { index, day ->
                    if (index > 0) {
                        Spacer(modifier = GlanceModifier.width(4.dp))
                    }
                    // Equal defaultWeight on each column splits the row width evenly among however
                    // many days are shown.
                    Column(
                        modifier = GlanceModifier.defaultWeight(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Day name
                        Text(
                            text = formatDayLabel(day.date),
                            style = TextStyle(color = whiteDim, fontSize = 13.sp)
                        )
                        // Weather icon
                        Image(
                            provider = ImageProvider(getWeatherIconRes(day.pictocode)),
                            contentDescription = "Weather",
                            modifier = GlanceModifier.size(36.dp)
                        )
                        // Low/High temps
                        Row {
                            // Low and high temperatures are printed as stored, coloured blue and
                            // orange around a dim slash.
                            Text(
                                text = "${day.minTemp}°",
                                style = TextStyle(color = blue, fontSize = 13.sp)
                            )
                            Text(
                                text = "/",
                                style = TextStyle(color = whiteDim, fontSize = 13.sp)
                            )
                            Text(
                                text = "${day.maxTemp}°",
                                style = TextStyle(color = orange, fontSize = 13.sp)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Expects an ISO yyyy-MM-dd string and returns the short weekday name in the device locale plus
 * the day of month. For example, a Tuesday on the 5th gives "Tue 5" in English.
 */
private fun formatDayLabel(dateStr: String): String {
    return try {
        val date = LocalDate.parse(dateStr)
        // The fully qualified java.time TextStyle avoids a clash with the Glance TextStyle
        // imported above.
        val day = date.dayOfWeek.getDisplayName(java.time.format.TextStyle.SHORT, Locale.getDefault())
        val num = date.dayOfMonth
        "$day $num"
    } catch (e: Exception) {
        // Any parse failure falls back to the last five characters; a string shorter than that is
        // returned whole.
        dateStr.takeLast(5)
    }
}
