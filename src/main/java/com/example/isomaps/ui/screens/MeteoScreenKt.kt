/*
 * Draws one forecast day's hourly chart: weather icons along the top, a horizontally scrolling
 * canvas with rain bars and a temperature line, hour labels beneath it, and fixed temperature and
 * rain axes on either side. The day's date string from dataDay selects the matching hourly
 * entries. Their temperature, precipitation and pictocode values become parallel lists that feed
 * the icons, the canvas and the axis ticks. Pixel widths reported by onGloballyPositioned feed a
 * LaunchedEffect that either resets the scroll or centres the current hour for day 0. Missing
 * daily or hourly data shows a placeholder text, while a day with no matching hours draws nothing.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.WeatherForecastMB
import com.example.isomaps.util.AppLog
import com.isomaps.R
import java.time.LocalTime
import kotlin.math.ceil

// Gráfico horario: iconos, curva de temperatura, barras de lluvia y ejes.
@Composable
fun HourlyChart(
    mb: WeatherForecastMB,
    i: Int,
    isVisible: Boolean,
    modifier: Modifier = Modifier,
    useFahrenheit: Boolean = false
) {
    // Yields null when dataDay, its time list or index i is missing, which leads to the
    // placeholder text below.
    val dateInterest: String? = mb.dataDay?.time?.getOrNull(i)
    val textMissing = stringResource(R.string.weather_hourly_unavailable)

    if (dateInterest == null) {
        Text(textMissing, color = Color(0xFF14303A))
        return
    }

    // The run block is inline, so its return leaves HourlyChart itself after emitting the
    // placeholder.
    val dh = mb.dataHour ?: run {
        Text(textMissing, color = Color(0xFF14303A))
        return
    }

    val times: List<String> = dh.time ?: emptyList()
    // Keeps the positions of hourly entries whose text begins with the day string, such as that
    // string followed by T and a time, so every later list is indexed by these positions.
    val hourlyIndices: List<Int> = times
        .withIndex()
        .filter { it.value.startsWith(dateInterest) || it.value.startsWith("${dateInterest}T") }
        .map { it.index }

    // Unlike the null cases above, an empty match emits no UI at all.
    if (hourlyIndices.isEmpty()) return

    val labels = hourlyIndices.map { times[it] }

    // Missing values become 0.0 (temperature, rain) or 1 (pictocode), so all lists keep the same
    // length as labels and index k means the same hour in each.
    var temps = hourlyIndices.map { dh.temperature?.getOrElse(it) { 0.0} ?: 0.0 }
    if (useFahrenheit) temps = temps.map { cToF(it) }
    val rains = hourlyIndices.map { dh.precipitation?.getOrElse(it) { 0.0} ?: 0.0 }
    val pictos = hourlyIndices.map { dh.pictocode?.getOrElse(it) { 1 } ?: 1 }

    // hourlyIndices is non-empty here, so temps has a min and max, and the fallbacks only guard
    // the types.
    val tempMin = temps.minOrNull() ?: 0.0
    val tempMax = temps.maxOrNull() ?: (tempMin + 1)
    val rainMax = rains.maxOrNull() ?: 0.0

    val temperatureTicks = remember(tempMin, tempMax) { generateTemperatureTicks(tempMin, tempMax) }
    // Six rain ticks from 0 to 5*step, where step = ceil(max/5), at least 1. For rainMax 7.3 the
    // step is ceil(1.46) = 2, giving 0, 2, 4, 6, 8, 10. For a dry day the step is 1, giving 0..5.
    val rainTicks = remember(rainMax) {
        val safe = if (rainMax > 0.0) rainMax else 1.0
        val step = ceil(safe / 5.0).coerceAtLeast(1.0)
        (0..5).map { it * step }
    }

    val lineHeightDp = 30.dp
    // The same 30dp sets the icon row height and the spacer above each axis, so the axes start
    // level with the canvas top.
    val chartHeightDp = lineHeightDp * (temperatureTicks.size - 1) // 150.dp si 6 ticks

    val scrollState = rememberScrollState()
    val density = LocalDensity.current
    var viewportWidth by remember { mutableStateOf(0) }
    var contentWidth by remember { mutableStateOf(0) }

    // Only index 0 is treated as today, and only today gets the scroll to the current hour.
    val isToday = (i == 0)
    val nowHour = LocalTime.now().hour
    // Hoy: hora actual o la siguiente disponible; otros días: la primera
    val targetIndex: Int =
        if (!isToday) 0
        else {
            // First looks for a label whose parsed hour equals the clock hour, then for the first
            // later one, else index 0. With parsed hours 12 and 15 and a clock at 14, the 15 label
            // is chosen.
            val ix = labels.indexOfFirst { parseHour(it) == nowHour }
            if (ix >= 0) ix else labels.indexOfFirst { parseHour(it) > nowHour }.let { if (it >= 0) it else 0 }
        }

    // Left axis 32dp, weighted scrolling viewport, right axis 36dp. Only the middle part scrolls.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 2.dp, end = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier.width(32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(lineHeightDp))
            TemperatureAxisLeft(temperatureTicks, chartHeightDp)
        }

        // viewportWidth is stored in pixels and is one of the keys that restart the centring
        // effect.
        Box(
            modifier = Modifier
                .weight(1f)
                .onGloballyPositioned { coords -> viewportWidth = coords.size.width },
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.horizontalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .height(lineHeightDp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // This loop's i shadows the day parameter i, and isToday was computed from the
                    // parameter before this point.
                    for (i in labels.indices) {
                        val context = LocalContext.current
                        val code = pictos[i]
                        val hour = parseHour(labels[i])

                        // Hours 7 through 19 inclusive use the day icon, and every other hour uses
                        // the night icon.
                        val partOfDay = if (hour in 7..19) "day" else "night"
                        // Locale.ROOT keeps the two-digit code in ASCII digits on any device
                        // locale, so code 3 gives hourly_03_day or hourly_03_night.
                        val idx = "%02d".format(java.util.Locale.ROOT, code)
                        val resName = "hourly_${idx}_$partOfDay"

                        AppLog.push("D", "HOURLY", resName, null)
                        // getIdentifier returns 0 for an unknown name. The lookup then falls back
                        // to the daily_XX_iday drawable and finally to the fixed daily_02_iday.
                        var resId =
                            context.resources.getIdentifier(resName, "drawable", context.packageName)
                        if (resId == 0) {
                            val fallbackName = "daily_${idx}_iday"
                            resId = context.resources.getIdentifier(
                                fallbackName,
                                "drawable",
                                context.packageName
                            )
                            if (resId == 0) resId = R.drawable.daily_02_iday
                        }

                        Box(
                            modifier = Modifier
                                .width(40.dp)
                                .fillMaxHeight(),
                            contentAlignment = Alignment.Center
                        ) {
                            if (resId != 0) {
                                Image(
                                    painter = painterResource(resId),
                                    contentDescription = null,
                                    modifier = Modifier.size(30.dp)
                                )
                            }
                        }
                    }
                }

                // Each hour takes 40dp here, as in the icon and label cells, so the columns line
                // up. The extra 28dp holds the label row below the canvas.
                Box(
                    modifier = Modifier
                        .width(40.dp * labels.size)
                        .height(chartHeightDp + 28.dp)
                        .onGloballyPositioned { coords -> contentWidth = coords.size.width },
                    contentAlignment = Alignment.TopStart
                ) {
                    Canvas(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .width(40.dp * labels.size)
                            .height(chartHeightDp)
                    ) {
                        // The canvas is 40dp per hour wide, so colWidth is 40dp in pixels.
                        val colWidth = size.width / labels.size
                        val tickFirst = temperatureTicks.firstOrNull()?.toDouble() ?: tempMin
                        val tickLast = temperatureTicks.lastOrNull()?.toDouble() ?: tempMax
                        // When the first and last tick are equal, the span falls back to 1 so the
                        // division below cannot be by zero.
                        val tempSpan = (tickLast - tickFirst).takeIf { it != 0.0 } ?: 1.0
                        // The top of the rain scale is the last rain tick (5*step), so a bar's
                        // height is r / rainTop of the canvas. With r = 4 and rainTop = 10, the
                        // bar fills 40% of the height.
                        val rainTop = rainTicks.lastOrNull()?.takeIf { it > 0.0 } ?: 1.0

                        // barras de precipitación
                        rains.forEachIndexed { idx, r ->
                            val barHeight = (r / rainTop * size.height).toFloat()
                            // The bar covers the middle half of its column, from 0.25 to 0.75 of
                            // colWidth, and grows up from the bottom edge.
                            drawRect(
                                color = Color(0xFF8BC34A),
                                topLeft = Offset(idx * colWidth + colWidth * 0.25f, size.height - barHeight),
                                size = Size(colWidth * 0.5f, barHeight)
                            )
                        }

                        // curva de temperatura, primer tick arriba como en el eje
                        val points = temps.mapIndexed { idx, t ->
                            Offset(
                                idx * colWidth + colWidth / 2f,
                                ((t - tickFirst) / tempSpan * size.height).toFloat()
                            )
                        }
                        // Bars are drawn first so the line sits on top. Each point's y is (t -
                        // first tick)/span of the height. With ticks 10 to 20, a value of 15 lands
                        // at mid-height. A single hour gives no segment, only a dot.
                        for (k in 1 until points.size) {
                            drawLine(Color(0xFFFFB74D), points[k - 1], points[k], strokeWidth = 2.dp.toPx())
                        }
                        points.forEach { drawCircle(Color(0xFFFFB74D), radius = 3.dp.toPx(), center = it) }
                    }

                    // The labels sit in the 28dp strip under the canvas, nudged up 1dp so the
                    // white hour mark meets the canvas edge.
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .width(40.dp * labels.size)
                            .height(28.dp)
                            .offset(y = (-1).dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        for (label in labels) {
                            // The parsed hour is zero-padded to two digits, for example 7 becomes
                            // 07, before it is formatted by hour_suffix.
                            val hh = parseHour(label).toString().padStart(2, '0')
                            Box(
                                modifier = Modifier
                                    .width(40.dp)
                                    .fillMaxHeight(),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // marca de la hora
                                Box(
                                    Modifier
                                        .align(Alignment.TopCenter)
                                        .height(6.dp)
                                        .width(1.dp)
                                        .background(Color.White, RectangleShape)
                                )
                                Text(
                                    stringResource(R.string.hour_suffix, hh),
                                    modifier = Modifier
                                        .align(Alignment.BottomCenter)
                                        .padding(bottom = 1.dp),
                                    color = Color(0xFF14303A),
                                    fontSize = 11.sp,
                                    textAlign = TextAlign.Center,
                                    style = LocalTextStyle.current.copy(
                                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        // The rain axis gets the same 30dp top spacer as the left axis, so both scales match the
        // canvas height.
        Column(
            modifier = Modifier
                .width(36.dp)
                .padding(start = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(lineHeightDp))
            RainAxisRight(rainTicks, chartHeightDp)
        }
    }

    // Centrar la hora objetivo cuando se conocen los anchos
    LaunchedEffect(isVisible, viewportWidth, contentWidth) {
        // Both widths are 0 until the first layout pass, and the effect runs again whenever
        // isVisible or either width changes.
        if (viewportWidth == 0 || contentWidth == 0) return@LaunchedEffect
        if (!isToday) {
            // Days other than today always start scrolled to the first hour.
            scrollState.scrollTo(0)
            return@LaunchedEffect
        }
        val pxPerHour = with(density) { 40.dp.toPx() }
        // Places the centre of the target column at the viewport centre. With 40dp = 100px, index
        // 5 and a 400px viewport, the target is 500 - 200 + 50 = 350, clamped to the scroll range.
        val target = (targetIndex * pxPerHour) - (viewportWidth / 2f) + (pxPerHour / 2f)
        scrollState.scrollTo(target.toInt().coerceIn(0, scrollState.maxValue))
    }
}
