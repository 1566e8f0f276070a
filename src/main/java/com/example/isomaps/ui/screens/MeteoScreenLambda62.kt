/*
 * Renders one day of a weather forecast as Compose UI: a summary row with date, weather icon, min
 * and max temperatures with an optional climate-normal badge, and precipitation. When showDivider
 * is set, an expanded area follows with an hourly chart sized from temperature ticks and a
 * three-tab panel (general, mountain or ocean, air quality). The selected tab lives in the
 * passed-in selectedTab state, so clicks here recompose the panel. The mountain and air quality
 * tabs call their load callbacks when shown and show a spinner while the matching loading flag is
 * true.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.AirQuality
import com.example.isomaps.model.Allergens
import com.example.isomaps.model.Pollutants
import com.example.isomaps.model.WeatherForecastMB
import com.example.isomaps.model.ForecastDay
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.util.parseServerDateOnly
import com.isomaps.R
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Holds everything needed to draw one forecast day; index points into the per-day arrays of
 * weatherForecast.dataDay and selects which hours belong to the day. It keeps no state of its own
 * beyond remembered values; selectedTab is owned by the caller.
 */
class MeteoScreenLambda62(
    private val index: Int,
    private val weatherForecast: WeatherForecastMB?,
    private val useFahrenheit: Boolean,
    private val showDivider: Boolean,
    private val forecastDay: ForecastDay,
    private val mountainScore: Int?,
    private val isGeneralLoading: Boolean,
    private val showPrecipitation: Boolean,
    private val onMountainLoaded: () -> Unit,
    private val mountainLoading: Boolean,
    private val latitude: Double,
    private val longitude: Double,
    private val onAirQualityLoaded: () -> Unit,
    private val airLoading: Boolean,
    private val selectedTab: MutableState<Int>
) {
    /**
     * Invoked inside a Column, so the summary row, chart and tab panel stack vertically in that
     * order.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The date falls back to the raw server string when parseServerDateOnly returns null;
            // otherwise it shows a short weekday and day of month in the device locale, such as
            // "Mon 5".
            Text(
                text = forecastDay.date.let { date ->
                    parseServerDateOnly(date)
                        ?.format(
                            DateTimeFormatter.ofPattern("EEE d", Locale.getDefault())
                        ) ?: date
                },
                modifier = Modifier
                    .width(60.dp),
                color = Color(0xFF14303A)
            )
            // Clamps the code to the icon set, so 0 becomes 1 and 31 becomes 25.
            val iconIndex = forecastDay.pictocode.coerceIn(1, 25)
            // Zero-pads to two digits with Locale.ROOT so digits stay ASCII in any locale; code 7
            // gives "daily_07_iday".
            val resName = "daily_" + String.format(Locale.ROOT, "%02d", iconIndex) + "_iday"
            val context = LocalContext.current
            val key = forecastDay.pictocode
            // Keyed on pictocode, which fully determines resName, so the resource lookup reruns
            // only when the code changes.
            val pictoResId = remember(key) {
                val identifier =
                    context.resources.getIdentifier(resName, "drawable", context.packageName)
                // getIdentifier returns 0 when no drawable has that name, so the first icon is
                // used instead.
                if (identifier != 0) identifier else R.drawable.daily_01_iday
            }
            Image(
                painter = painterResource(id = pictoResId),
                contentDescription = stringResource(R.string.weather_icon_desc),
                modifier = Modifier
                    .size(50.dp)
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(
                modifier = Modifier
                    .widthIn(min = 112.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The unit letter is appended after the formatted number, in both the min and max
                // texts.
                val unit = if (useFahrenheit) "F" else "C"
                val tmin = forecastDay.temp_min
                MinMaxText(
                    stringResource(
                        R.string.weather_min_format,
                        (if (useFahrenheit) cToF(tmin) else tmin).roundToInt()
                    ) + unit
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val tmax = forecastDay.temp_max
                    MinMaxText(
                        stringResource(
                            R.string.weather_max_format,
                            (if (useFahrenheit) cToF(tmax) else tmax).roundToInt()
                        ) + unit
                    )
                    // Climate normal for this day, only once the normals are ready
                    val normalDay = remember(weatherForecast, forecastDay.date) {
                        // Normals are read only once their status is exactly "ready"; a day is
                        // matched by comparing the date strings, and no match yields null, which
                        // hides the badge.
                        if (weatherForecast?.climateNormals?.status == "ready") {
                            weatherForecast.climateNormals?.days?.firstOrNull { it.date == forecastDay.date }
                        } else {
                            null
                        }
                    }
                    val band = normalDay?.band
                    if (normalDay != null && band != null) {
                        Spacer(Modifier.width(6.dp))
                        // A missing anomaly is passed as 0.0 rather than hiding the badge; the
                        // badge needs only a band.
                        NormalsBadge(band, normalDay.tmaxAnomalyC ?: 0.0, useFahrenheit)
                    }
                }
            }
            // Weighted spacer takes the leftover width, pushing the precipitation column to the
            // right edge.
            Spacer(Modifier.weight(1f))
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                FaIcon("\uf043", Modifier, FaStyle.Solid, 16.dp, Color(0xFF2196F3))
                val precip = forecastDay.precip_mm.roundToInt()
                // Rounding happens before the check, so 0.4 mm shows "-" while 0.5 mm rounds up to
                // 1 and shows the unit text.
                val precipText = if (precip <= 0) {
                    "-"
                } else {
                    stringResource(R.string.unit_mm_int, precip)
                }
                Text(
                    text = precipText,
                    color = Color(0xFF14303A),
                    fontSize = 11.sp,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }

        // Temperature ticks of the hours belonging to this day
        val ticks = remember(index, weatherForecast, useFahrenheit) {
            // If the day has no time entry, the prefix becomes an empty string and every hour
            // matches.
            val dayTime = weatherForecast?.dataDay?.time?.getOrNull(index)
            val dataHour = weatherForecast?.dataHour
            val hourTimes = dataHour?.time
            val hourIndices = if (hourTimes != null) {
                hourTimes.indices.filter { hourTimes[it].startsWith(dayTime ?: "") }
            } else {
                emptyList()
            }
            // Hours without a temperature count as 0.0, which can pull the tick range down to
            // zero.
            var temps = hourIndices.map { dataHour?.temperature?.getOrNull(it) ?: 0.0 }
            if (useFahrenheit) {
                // Conversion happens before tick generation, so ticks are in the displayed unit.
                temps = temps.map { cToF(it) }
            }
            // With no matching hours, the range defaults to 0.0 to 1.0.
            generateTemperatureTicks(temps.minOrNull() ?: 0.0, temps.maxOrNull() ?: 1.0)
        }
        // 30dp per tick interval plus top and bottom margins
        val chartHeight = (30f * (ticks.size - 1) + 40f + 40f).dp

        // Requires weatherForecast to be non-null whenever showDivider is true; the !! below
        // throws otherwise, and it also lets later reads in this branch skip null checks.
        if (showDivider) {
            Divider(color = Color(0xFF14303A).copy(alpha = 0.15f))
            Column(modifier = Modifier.padding(12.dp)) {
                HourlyChart(
                    weatherForecast!!,
                    index,
                    true,
                    Modifier
                        .fillMaxWidth()
                        .height(chartHeight)
                        .padding(horizontal = 2.dp, vertical = 8.dp),
                    useFahrenheit
                )
                // A null score counts as 0, so the second tab shows ocean; a score of 50 or more
                // switches it to mountain, and 49 stays ocean.
                val isMountain = (mountainScore ?: 0) >= 50
                // Tab positions 0, 1 and 2 must match the branches of the when below.
                val tabs = listOf(
                    stringResource(R.string.weather_tab_general),
                    if (isMountain) {
                        stringResource(R.string.weather_tab_mountain)
                    } else {
                        stringResource(R.string.weather_tab_ocean)
                    },
                    stringResource(R.string.weather_tab_airquality)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.Black.copy(alpha = 0.15f))
                        .padding(2.dp)
                ) {
                    // Each tab gets an equal weighted share of the row. A click writes the tab's
                    // position into the shared state, which recomposes this block and swaps the
                    // panel content.
                    tabs.forEachIndexed { i, title ->
                        val selected = selectedTab.value == i
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(6.dp))
                                .background(if (selected) Color.White else Color.Transparent)
                                .clickable { selectedTab.value = i }
                                .padding(vertical = 3.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            var tabColor = Color(0xFF14303A)
                            if (!selected) {
                                tabColor = tabColor.copy(alpha = 0.7f)
                            }
                            Text(
                                text = title,
                                color = tabColor,
                                fontSize = 12.sp,
                                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                                maxLines = 1,
                                style = LocalTextStyle.current.copy(
                                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                                )
                            )
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                // Values outside 0 to 2 render no panel content.
                when (selectedTab.value) {
                    0 -> {
                        // Unlike the other tabs, the spinner is drawn above the general section
                        // rather than in place of it.
                        if (isGeneralLoading) {
                            LoadingBox()
                        }
                        GeneralSection(weatherForecast, index, Modifier, useFahrenheit, showPrecipitation)
                    }
                    1 -> {
                        if (isMountain) {
                            // Runs once each time this branch enters composition. Switching tabs
                            // away and back calls the loader again. The ocean branch triggers no
                            // loader.
                            LaunchedEffect(Unit) { onMountainLoaded() }
                            if (mountainLoading) {
                                LoadingBox()
                            } else {
                                MountainSection(weatherForecast, index, Modifier)
                            }
                        } else {
                            OceanSection(weatherForecast, index, latitude, longitude)
                        }
                    }
                    2 -> {
                        // Same pattern as the mountain tab: the loader is called each time this
                        // tab enters composition, and the spinner replaces the content while
                        // airLoading is true.
                        LaunchedEffect(Unit) { onAirQualityLoaded() }
                        if (airLoading) {
                            LoadingBox()
                        } else {
                            // Reads weatherForecast without a null check because the !! above has
                            // already established it is non-null. Each value is taken from its
                            // per-day array at index, and a missing array or entry passes null
                            // through to the model.
                            val dataDay = weatherForecast.dataDay
                            val allergens = Allergens(
                                dataDay?.pollenOlive?.getOrNull(index),
                                dataDay?.pollenBirch?.getOrNull(index),
                                dataDay?.pollenGrass?.getOrNull(index)
                            )
                            val pollutants = Pollutants(
                                dataDay?.pm10?.getOrNull(index),
                                dataDay?.pm25?.getOrNull(index),
                                dataDay?.co?.getOrNull(index),
                                dataDay?.no2?.getOrNull(index),
                                dataDay?.so2?.getOrNull(index),
                                dataDay?.ozone?.getOrNull(index),
                                dataDay?.dust?.getOrNull(index)
                            )
                            AirQualitySection(
                                AirQuality(dataDay?.aqi?.getOrNull(index), allergens, pollutants),
                                Modifier.fillMaxWidth()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Centered 24dp spinner with 24dp of padding, shared by the general, mountain and air quality
     * loading states.
     */
    @Composable
    private fun LoadingBox() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = Color(0xFF14303A)
            )
        }
    }
}
