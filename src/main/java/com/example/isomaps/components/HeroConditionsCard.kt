package com.example.isomaps.components

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.network.SunEventsResponse
import com.example.isomaps.network.SunEventsService
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.widget.model.WidgetWeatherData
import com.isomaps.R
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

/** Top and bottom colours of the hero card's vertical gradient. */
val HeroBlueTop = Color(0xFF3380E6)
val HeroBlueBottom = Color(0xFF4D99FF)

/**
 * Home hero card: gradient background with the horizon skyline drawn behind, a header,
 * optional location chips, greeting, recommendation and condition chips.
 * Tapping the card calls [onClick].
 */
@Composable
fun HeroConditionsCard(
    data: WidgetWeatherData?,
    name: String?,
    nickname: String?,
    useFahrenheit: Boolean,
    useMph: Boolean,
    locations: List<WidgetWeatherData>,
    selectedIndex: Int,
    onLocationSelected: (Int) -> Unit,
    onClick: () -> Unit,
) {
    val heroContext = LocalContext.current
    // Also used when the city name is blank. The coordinates below are used only when data itself
    // is null.
    val cityLabel = data?.cityName?.takeIf { it.isNotBlank() } ?: "Chamonix"
    val conditional = HeroBlueTop
    val heroBottom = HeroBlueBottom

    val lat = data?.lat ?: 45.9237
    val lon = data?.lon ?: 6.8694
    // Sun events for the sun-times chip.
    val peakEvents = remember(lat, lon) { mutableStateOf<SunEventsResponse?>(null) }
    // Keyed on lat and lon, so a new location cancels the running request and starts another. A
    // null response leaves the chip on the forecast's own sun times.
    LaunchedEffect(lat, lon) {
        val resp = SunEventsService.events(heroContext, lat, lon, LocalDate.now())
        peakEvents.value = resp
    }
    // Horizon ridges drawn behind the card content, in normalised 0-1 coordinates.
    val skyline = remember(lat, lon) { mutableStateOf<List<List<Pair<Float, Float>>>?>(null) }
    LaunchedEffect(lat, lon) {
        val resp = SunEventsService.horizonProfile(heroContext, lat, lon)
        // A null profile or null ridges leaves the card without a skyline.
        skyline.value = resp?.ridges?.map { r -> r.points.filter { it.size >= 2 }.map { it[0].toFloat() to it[1].toFloat() } }
    }
    // First-name logic: nickname wins, then name, but ONLY if it looks like a human first
    // name. Anything containing '@' is rejected as an email, as are Apple hidden relay
    // addresses (privaterelay.appleid.com).
    val firstName = run {
        fun pickFirst(raw: String?): String? = raw?.trim()?.let { s ->
            if (s.isEmpty()) return@let null
            if (s.contains("@")) return@let null                     // email-like
            if (s.lowercase().endsWith("privaterelay.appleid.com")) return@let null  // Apple hidden email
            // Splits only on spaces and tabs and takes the first non-empty token. "  Anna Maria "
            // gives "Anna".
            val word = s.split(' ', '\t').firstOrNull { it.isNotEmpty() } ?: return@let null
            // Reject letterless tokens and tokens containing digits (e.g. a phone number).
            if (!word.any { it.isLetter() } || word.any { it.isDigit() }) return@let null
            word
        }
        // A nickname that is present but rejected still falls back to name.
        pickFirst(nickname) ?: pickFirst(name)
    }
    // With a usable first name the greeting addresses the user; otherwise it names the place.
    val greeting = when {
        firstName != null -> {
            val hour = LocalTime.now().hour
            // 05:00 to 17:59 is a hello. From 18:00 to 04:59 it is the evening greeting, the same
            // hour the advice moves to tomorrow.
            val key = if (hour in 5..17) R.string.home_greeting_hello
                      else R.string.home_greeting_evening
            stringResource(key, firstName)
        }
        else -> stringResource(R.string.home_greeting_place, cityLabel)
    }

    // Drives the recommendation and its nuance. Normally "today", but from 18:00 onward it
    // rolls over to tomorrow's forecast when one is available.
    val reco = recommendationCategoryRes(data)
    val recoIdx = recoDayIndex(data)
    val heroRecoBase = stringResource(reco)
    // Index 1 means the advice is about tomorrow, so the base text is wrapped in the tomorrow
    // string.
    val heroRecoText = if (recoIdx >= 1)
        stringResource(R.string.home_hero_reco_tomorrow, heroRecoBase) else heroRecoBase
    val nuance = run {
        val dayIdx = recoIdx
        // Uses the same day index as the recommendation, so the nuance always describes the same
        // day. With no forecast for that day there is no nuance.
        val day = data?.dailyForecasts?.getOrNull(dayIdx) ?: return@run null
        val uv = day.uvIndex
        val feltHigh = day.feltMaxC
        val feltLow = day.feltMinC
        val nice = reco == R.string.home_hero_reco_ideal || reco == R.string.home_hero_reco_good
        // Only the first matching nuance is shown. With UV 9 and a felt high of 30 the day gets
        // the UV note alone. Heat days can only get the UV note, and the other notes need an ideal
        // or good day.
        when {
            (nice || reco == R.string.home_hero_reco_heat) && uv != null && uv >= 8 ->
                R.string.home_hero_reco_nuance_uv
            nice && feltHigh != null && feltHigh >= 28 ->
                R.string.home_hero_reco_nuance_hot_afternoon
            nice && feltLow != null && feltLow <= 0.0 ->
                R.string.home_hero_reco_nuance_cold_morning
            else -> null
        }
    }
    val nuanceText = nuance?.let { stringResource(it) }

    // Clip comes before background so the gradient takes the rounded corners. drawBehind comes
    // after background, so the ridges paint over the gradient but under the content. clickable
    // comes before padding, so the padding area is tappable too.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(Brush.verticalGradient(listOf(conditional, heroBottom)))
            .drawBehind { drawMountainRanges(skyline.value) }
            .clickable { onClick() }
            .padding(horizontal = 20.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
            // ── Header: label + date ──
            HeaderBlock()

            // ── Location chooser (only when 2+ saved spots) ──
            if (locations.size >= 2) {
                LocationChipsRow(
                    locations = locations,
                    selectedIndex = selectedIndex,
                    onSelect = onLocationSelected,
                )
            }

            // ── Greeting + recommendation ──
            GreetingBlock(greeting = greeting, place = cityLabel)
            RecoBlock(text = heroRecoText, detail = nuanceText)

            // ── Condition chips ──
            ChipsRow(data = data, peak = peakEvents.value,
                useFahrenheit = useFahrenheit, useMph = useMph)
    }
}

/** Forecast-driven recommendation shown on the hero card.
 *  From 18:00 the advice rolls over to tomorrow's forecast (see [recoDayIndex]). */
@StringRes
fun recommendationCategoryRes(data: WidgetWeatherData?): Int {
    // Without data, or without a forecast for the chosen day, the advice is neutral.
    if (data == null) return R.string.home_hero_reco_neutral
    // Judge the day the advice is actually about (tomorrow from 18:00).
    val day = data.dailyForecasts.getOrNull(recoDayIndex(data)) ?: return R.string.home_hero_reco_neutral
    val rain = day.precipMm
    val wind = day.windKmh
    val tempHigh = day.feltMaxC
    val tempLow = day.feltMinC
    val cape = day.thunderstormProb
    val snow = day.snowfallMm

    // First match wins, so the order is the precedence: storm, heat, wind, heavy rain, snow,
    // showers, cold, ideal, good. With cape 70 and rain 10 mm the result is storm.
    return when {
        cape != null && cape >= 60 -> R.string.home_hero_reco_storm
        tempHigh != null && tempHigh >= 32 -> R.string.home_hero_reco_heat
        wind >= 40 -> R.string.home_hero_reco_windy
        rain >= 5.0 -> R.string.home_hero_reco_rain
        // Snow needs at least 1 mm of precipitation and 1 mm of snowfall. From 5 mm of
        // precipitation the rain branch above wins, even with snow.
        rain >= 1.0 && (snow ?: 0.0) >= 1.0 -> R.string.home_hero_reco_snow
        rain >= 1.0 -> R.string.home_hero_reco_showers
        tempLow != null && tempLow <= -5 -> R.string.home_hero_reco_cold
        // rain < 1.0 always holds here because the rain branches above have already returned. A
        // missing felt high never reaches ideal, and a null cape counts as 0. The 8..27 range is
        // inclusive.
        rain < 1.0 && wind < 20 && tempHigh != null && tempHigh in 8.0..27.0 &&
            (cape ?: 0.0) < 30 -> R.string.home_hero_reco_ideal
        else -> R.string.home_hero_reco_good
    }
}

/** From this local hour onward the hero advice rolls over to *tomorrow's* forecast. */
private const val RECO_TOMORROW_HOUR = 18

/** Index into [WidgetWeatherData.dailyForecasts] that the recommendation should describe:
 *  0 = today, 1 = tomorrow (once [RECO_TOMORROW_HOUR] is reached and a tomorrow entry is
 *  actually available — otherwise we silently fall back to today). */
fun recoDayIndex(data: WidgetWeatherData?): Int {
    // Before 18:00 the index is always 0, whatever the forecast holds.
    if (LocalTime.now().hour < RECO_TOMORROW_HOUR) return 0
    val days = data?.dailyForecasts?.size ?: 0
    // Tomorrow needs at least two daily entries; with one or none it stays on today.
    return if (days > 1) 1 else 0
}

@Composable
fun HeaderBlock() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.home_hero_label).uppercase(),
            modifier = Modifier.weight(1f),
            color = Color.White.copy(alpha = 0.8f),
            fontSize = Tokens.Typo.sectionLabel,
            fontWeight = Tokens.Typo.sectionLabelWeight,
            letterSpacing = Tokens.Typo.sectionLabelTracking,
        )
        // Read on every recomposition in the device locale: abbreviated weekday, unpadded day of
        // month, abbreviated month.
        val todayFmt = LocalDate.now().format(
            DateTimeFormatter.ofPattern("EEE d MMM", Locale.getDefault())
        )
        Text(
            text = todayFmt,
            color = Color.White.copy(alpha = 0.75f),
            fontSize = Tokens.Typo.caption,
            fontWeight = Tokens.Typo.captionWeight,
        )
    }
}

@Composable
fun GreetingBlock(greeting: String, place: String) {
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = greeting,
            color = Color.White,
            fontSize = Tokens.Typo.greeting,
            fontWeight = Tokens.Typo.greetingWeight,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // Place subtitle with a small location-pin glyph fronting it.
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            FaIcon(
                name = "\uf3c5",
                style = FaStyle.Solid,
                size = 11f,
                color = Color.White.copy(alpha = 0.85f),
            )
            Text(
                text = place,
                color = Color.White.copy(alpha = 0.9f),
                fontSize = Tokens.Typo.body,
                fontWeight = Tokens.Typo.bodyWeight,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * Row of saved-location chips. Tapping a chip passes its index to [onSelect]; the row
 * keeps the selected chip scrolled into view.
 */
@Composable
fun LocationChipsRow(
    locations: List<WidgetWeatherData>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
) {
    val chipScrollState = rememberScrollState()
    // The viewport callback sits before horizontalScroll, so it sees the visible row width rather
    // than the scrolled content width.
    val (onChipPositioned, onViewportPositioned) = rememberCenterOnSelection(chipScrollState, selectedIndex)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned(onViewportPositioned)
            .horizontalScroll(chipScrollState),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        locations.forEachIndexed { index, loc ->
            val selected = index == selectedIndex
            Row(
                modifier = Modifier
                    // Report each chip's layout so the selected one can be centred.
                    .onGloballyPositioned { coords ->
                        onChipPositioned(index, coords)
                    }
                    .clip(RoundedCornerShape(999.dp))
                    .background(
                        if (selected) Color.White else Color.White.copy(alpha = 0.18f),
                    )
                    .clickable { onSelect(index) }
                    .padding(horizontal = 8.dp, vertical = 1.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                FaIcon(
                    name = "\uf3c5",
                    style = FaStyle.Solid,
                    size = 10f,
                    color = if (selected) Tokens.Colors.weatherBlue else Color.White,
                )
                Text(
                    text = loc.cityName,
                    color = if (selected) Tokens.Colors.weatherBlue else Color.White,
                    fontSize = 10.sp,
                    fontWeight = Tokens.Typo.chipWeight,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Recommendation block: the base recommendation [text] (already prefixed for tomorrow when
 * the advice is about the next day), then the optional [detail] nuance as a lighter caption.
 *
 * [detail] is null when the day is unremarkable.
 */
@Composable
fun RecoBlock(text: String, detail: String?) {
    Column(
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Hero line — the recommendation itself.
        Text(
            text = text,
            color = Color.White.copy(alpha = 0.95f),
            fontSize = Tokens.Typo.body,
            fontWeight = Tokens.Typo.bodyWeight,
        )
        // Nuance caption — slightly more transparent, one notch smaller.
        if (detail != null) {
            Text(
                text = detail,
                color = Color.White.copy(alpha = 0.8f),
                fontSize = Tokens.Typo.caption,
                fontWeight = Tokens.Typo.captionWeight,
            )
        }
    }
}

@Composable
fun HeroChip(glyph: String, value: String) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Color.White.copy(alpha = 0.18f))
            .padding(horizontal = 8.dp, vertical = 1.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Font Awesome glyph, Solid weight, same colour as the value text.
        FaIcon(
            name = glyph,
            style = FaStyle.Solid,
            size = 10f,
            color = Color.White,
        )
        // One line with no ellipsis, so longer values are clipped.
        Text(
            text = value,
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = Tokens.Typo.chipWeight,
            maxLines = 1,
        )
    }
}

@Composable
fun ChipsRow(
    data: WidgetWeatherData?,
    peak: SunEventsResponse?,
    useFahrenheit: Boolean,
    useMph: Boolean,
) {
    // A chip is left out when its value is null, so either row may be empty.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val tempValue = data?.currentTemp
            if (tempValue != null) {
                val unit = "°"
                // Rounds after converting, so 20 becomes 68 and -10 becomes 14. In Celsius the
                // value is shown unchanged.
                val tempF = if (useFahrenheit) (tempValue * 9.0 / 5.0 + 32).roundToInt() else tempValue
                HeroChip(glyph = "\uf2c9", value = "$tempF$unit")
            }
            val windValue = data?.windKmh
            if (windValue != null) {
                val windKmh = windValue
                val (displayWind, unit) = if (useMph) {
                    // Converts km/h to mph. 40 km/h is 24.85 mph, which rounds to 25.
                    val mph = (windKmh * 0.621371).roundToInt()
                    mph to " mph"
                } else {
                    windKmh to " km/h"
                }
                HeroChip(glyph = "\uf72e", value = "$displayWind$unit")
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val iso0 = data?.freezingLevelM
            if (iso0 != null) {
                HeroChip(glyph = "\uf6fc",
                    value = "${stringResource(R.string.home_hero_chip_iso0)} ${iso0.toInt()} m")
            }
            // Prefer the backend's terrain sunrise/sunset when it reports terrain, then its
            // plain sunrise/sunset, then the forecast's own values.
            val time: String? = run {
                if (peak != null) {
                    // Each pair is used only when both of its times format. A terrain pair with
                    // one side missing falls through to the plain pair.
                    if (peak.terrain) {
                        val rise = SunEventsService.formatIsoTime(peak.terrainSunrise)
                        val set = SunEventsService.formatIsoTime(peak.terrainSunset)
                        if (rise != null && set != null) return@run "$rise → $set"
                    }
                    val rise = SunEventsService.formatIsoTime(peak.sunrise)
                    val set = SunEventsService.formatIsoTime(peak.sunset)
                    if (rise != null && set != null) return@run "$rise → $set"
                }
                val sr = data?.sunrise
                val ss = data?.sunset
                // The forecast fallback needs both strings non-null and non-empty. Otherwise there
                // is no sun chip.
                if (sr != null && sr.isNotEmpty() && ss != null && ss.isNotEmpty()) "$sr → $ss" else null
            }
            if (time != null) {
                HeroChip(glyph = "\uf185", value = time)
            }
        }
    }
}

/**
 * Draws each horizon ridge as a filled silhouette rising from the bottom edge of the card.
 * Ridge points are normalised (0-1) to the card's width and height.
 */
internal fun DrawScope.drawMountainRanges(ridges: List<List<Pair<Float, Float>>>?) {
    fun ridge(c: Color, points: List<Pair<Float, Float>>) {
        val path = Path()
        // Starts at the bottom-left corner so the fill rises from the bottom edge.
        path.moveTo(0f, size.height)
        points.forEach { (x, h) ->
            path.lineTo(size.width * x, size.height * h)
        }
        // Closing at the bottom-right seals the silhouette so drawPath fills it.
        path.lineTo(size.width, size.height)
        path.close()
        drawPath(path, c)
    }
    // Each ridge is 8% white. Overlapping ridges add up, so the areas they share look brighter.
    ridges?.forEach { ridge(Color.White.copy(alpha = 0.08f), it) }
}

/** One ridge as a filled silhouette in [assignedColor], rising from the bottom edge (points normalised 0-1). */
internal fun DrawScope.drawMountainRanges(assignedColor: Color, points: List<Pair<Float, Float>>) {
    val path = Path()
    path.moveTo(0f, size.height)
    points.forEach { (x, h) -> path.lineTo(size.width * x, size.height * h) }
    path.lineTo(size.width, size.height)
    path.close()
    drawPath(path, assignedColor)
}
