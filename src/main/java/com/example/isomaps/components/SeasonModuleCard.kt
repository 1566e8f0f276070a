/*
 * Builds a home-screen recap for the sport that SportFocus picks as dominant among the given
 * hikes. It totals that sport's year-to-date value for one metric and spreads the same hikes over
 * twelve monthly buckets. SeasonModuleCard holds two pieces of remembered state: a metric
 * override, changed by tapping the headline, and a selected month, which SeasonMonthlyBars toggles
 * through onSelect. The headline, the share text and the month callout all use displayFactor,
 * unitLabel and valueText, so their numbers and units match.
 */
package com.example.isomaps.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.Activity
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.ui.util.PrimaryMetric
import com.example.isomaps.ui.util.SportFocus
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.util.faGlyph
import com.example.isomaps.viewmodel.HikeSlim
import com.isomaps.R
import java.text.DateFormatSymbols
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Season card: detects the dominant sport, shows its primary metric for the
 * current year with a monthly bar distribution, and offers a share action.
 * Tapping the metric block changes the displayed metric; tapping a bar shows
 * that month's value.
 *
 * Detection rule lives in [SportFocus.dominantActivityId].
 */

private val elevationRefs = listOf(330.0 to R.string.home_season_ref_eiffel, 4808.0 to R.string.home_season_ref_montblanc, 8848.0 to R.string.home_season_ref_everest)

private val distanceRefs = listOf(42.195 to R.string.home_season_ref_marathon, 180.0 to R.string.home_season_ref_corse, 775.0 to R.string.home_season_ref_parismarseille, 3500.0 to R.string.home_season_ref_tourdefrance, 40075.0 to R.string.home_season_ref_earth)

@Composable
fun SeasonModuleCard(hikes: List<HikeSlim>, activities: List<Activity>, imperial: Boolean) {
    // When SportFocus finds no dominant activity the card returns early and draws nothing. That
    // happens before any remember call.
    val dominantId = SportFocus.dominantActivityId(hikes) ?: return
    // sport may be null if the dominant id is missing from activities. The code below then uses a
    // fallback name, glyph and icon style.
    val sport = activities.firstOrNull { it.id == dominantId }
    // While this is null, the metric comes from the sport's primary metric. After the first tap on
    // the headline the chosen metric stays across recompositions.
    var overriddenMetric by remember { mutableStateOf<PrimaryMetric?>(null) }
    var selectedMonth by remember { mutableStateOf<Int?>(null) }
    val metric = overriddenMetric ?: SportFocus.primaryMetric(sport?.slug, sport?.family_slug)
    // A null or blank sport name falls back to the localized placeholder string.
    val sportName = sport?.name?.ifBlank { null } ?: stringResource(R.string.home_season_sport_fallback)
    val yearStart = LocalDate.now().withDayOfYear(1)
    // Brings each metric to the unit that unitLabel shows when imperial is false. Distance is
    // divided by 1000 and duration by 3600, so a distance of 12500 becomes 12.5 and a duration of
    // 5400 becomes 1.5.
    fun valueOf(h: HikeSlim): Double = when (metric) {
        PrimaryMetric.ELEVATION -> h.elevationGain
        PrimaryMetric.DISTANCE -> h.distance / 1000.0
        PrimaryMetric.DURATION -> h.estimatedDuration / 3600.0
    }
    // Only the first ten characters are parsed as an ISO date, so a value that carries a time part
    // is cut to its yyyy-MM-dd prefix. A blank or unparsable date gives null, and such hikes are
    // left out of both the total and the months.
    fun parsedDate(h: HikeSlim): LocalDate? = h.date?.takeIf { s -> s.isNotBlank() }?.let { s -> try { LocalDate.parse(s.take(10), DateTimeFormatter.ISO_LOCAL_DATE) } catch (e: Exception) { null } }
    val filtered = hikes.filter { it.activityId == dominantId }
    // The year total counts every hike of the dominant sport dated on or after January 1 of the
    // current year. For example, hikes worth 3.2 and 5.0 give 8.2, while a hike with no date adds
    // nothing.
    val metricSi = filtered.filter { h -> parsedDate(h)?.let { !it.isBefore(yearStart) } == true }.sumOf { h -> valueOf(h) }
    val now = LocalDate.now()
    // The monthly buckets only take hikes whose year equals the current year. Index monthValue - 1
    // maps January to 0 and December to 11.
    val monthly = run {
        val acc = DoubleArray(12)
        filtered.forEach { h ->
            parsedDate(h)?.let { d ->
                if (d.year == now.year) acc[d.monthValue - 1] += valueOf(h)
            }
        }
        acc.toList()
    }
    // Conversion happens only for display. For example, 12.5 km with imperial set becomes 12.5 ×
    // 0.621371 ≈ 7.77, which valueText shows as "8".
    val displayValue = displayFactor(metric, imperial) * metricSi
    val context = LocalContext.current
    val shareUnit = unitLabel(metric, imperial)
    val metricWord = when (metric) {
        PrimaryMetric.ELEVATION -> stringResource(R.string.home_season_metric_elevation)
        PrimaryMetric.DISTANCE -> stringResource(R.string.home_season_metric_distance)
        PrimaryMetric.DURATION -> stringResource(R.string.home_season_metric_duration)
    }
    // The share text uses the same rounded value and unit as the headline, so what is shared
    // matches what is shown.
    val shareText = stringResource(R.string.home_season_share_text, sportName, "${valueText(displayValue, metric)} $shareUnit")
    val teal = Tokens.Colors.teal
    Column(
        Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy((4).dp),
    ) {
        // Header
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            CockpitSectionLabel(stringResource(R.string.home_season_title), Modifier.weight(1f))
            // The share handler sends the text built during this composition, so it reflects the
            // metric shown at the time of the tap.
            Row(
                Modifier.clickable { shareRecapCard(context, shareText) },
                horizontalArrangement = Arrangement.spacedBy((4).dp), verticalAlignment = Alignment.CenterVertically,
            ) {
                FaIcon("\ue09a", style = FaStyle.Solid, size = 11f, color = teal)
                Text(
                    stringResource(R.string.home_season_share), color = teal,
                    fontSize = Tokens.Typo.chip, fontWeight = Tokens.Typo.chipWeight,
                )
            }
        }
        // Primary metric block
        Column(
            Modifier.fillMaxWidth().clickable {
                // Moves to the next metric in SportFocus order and clears the month selection. The
                // callout is therefore hidden until a bar is tapped again.
                overriddenMetric = SportFocus.nextMetric(metric)
                selectedMonth = null
            },
            verticalArrangement = Arrangement.spacedBy((12).dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy((8).dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    metricWord,
                    Modifier.clip(RoundedCornerShape(999.dp)).background(teal).padding(horizontal = 8.dp, vertical = 3.dp),
                    color = Tokens.Colors.card, fontSize = Tokens.Typo.chip, fontWeight = Tokens.Typo.chipWeight,
                )
                Row(horizontalArrangement = Arrangement.spacedBy((4).dp), verticalAlignment = Alignment.CenterVertically) {
                    // The glyph and style come from the activity's icon fields. A fallback is used
                    // when the sport is null.
                    SportGlyph(sport)
                    Text(
                        sportName, color = Tokens.Colors.ink,
                        fontSize = Tokens.Typo.body, fontWeight = Tokens.Typo.chipWeight, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        stringResource(R.string.home_season_detected), color = Tokens.Colors.muted,
                        fontSize = Tokens.Typo.caption, fontWeight = Tokens.Typo.captionWeight,
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy((4).dp), verticalAlignment = Alignment.Bottom) {
                Text(
                    valueText(displayValue, metric), color = teal,
                    fontSize = Tokens.Typo.bigNumber, fontWeight = Tokens.Typo.bigNumberWeight, maxLines = 1,
                )
                Text(
                    shareUnit, Modifier.padding(bottom = 4.dp), color = Tokens.Colors.muted,
                    fontSize = Tokens.Typo.body, fontWeight = Tokens.Typo.chipWeight,
                )
            }
        }
        // Tappable monthly bars
        SeasonMonthlyBars(
            monthly = monthly, metric = metric, selected = selectedMonth, imperial = imperial,
            onSelect = { i -> selectedMonth = if (selectedMonth == i) null else i },
        )
        SeasonMonthLabels()
    }
}

/**
 * Draws twelve equal-weight columns with the same 4dp spacing as the bars, so each letter sits
 * under its bar. DateFormatSymbols uses the default locale. Its arrays hold 13 entries, of which
 * only the first 12 are read.
 */
@Composable
internal fun SeasonMonthLabels() {
    // Month ruler: first letter of each short month name
    val months = remember { DateFormatSymbols().shortMonths }
    Row(
        Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy((4).dp), verticalAlignment = Alignment.Top,
    ) {
        repeat(12) { i ->
            Text(
                months.getOrNull(i)?.take(1) ?: "", Modifier.weight(1f),
                color = Tokens.Colors.muted, fontSize = 8.sp, fontWeight = Tokens.Typo.captionWeight,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * monthly must have at least 12 entries, because it is indexed directly from 0 to 11. selected,
 * when not null, must be in that same range.
 */
@Composable
internal fun SeasonMonthlyBars(monthly: List<Double>, metric: PrimaryMetric, selected: Int?, imperial: Boolean, onSelect: (Int) -> Unit) {
    val current = LocalDate.now().monthValue - 1
    // The floor of 0.0001 keeps the division below from being by zero. When every month is zero,
    // each bar takes the 4dp empty height anyway.
    val max = monthly.maxOrNull()?.takeIf { it >= 0.0001 } ?: 0.0001
    val months = remember { DateFormatSymbols().months }
    BoxWithConstraints(Modifier.fillMaxWidth().height(54.dp)) {
        // slotWidth = (width - 4dp gap * 11) / 12
        val slot = (maxWidth - 4.dp * 11) / 12
        Row(
            Modifier.fillMaxSize().padding(top = 10.dp),
            horizontalArrangement = Arrangement.spacedBy((4).dp), verticalAlignment = Alignment.Bottom,
        ) {
            repeat(12) { i ->
                val v = monthly[i]
                val isCurrent = i == current
                // Months after the current calendar month count as future. This assumes monthly
                // covers the current year.
                val future = i > current
                val teal = Tokens.Colors.teal
                // Current month with data is amber, other elapsed months with
                // data are teal, future or empty months stay glacier.
                val barColor = when {
                    isCurrent && v > 0 -> Color(0xFFE8A21C)
                    future || v <= 0 -> Tokens.Colors.glacier.copy(alpha = .55f)
                    else -> teal
                }
                // A bar is scaled to at most 40dp, which fits the 44dp left after the 10dp top
                // padding. For example, v = 50 with max = 200 gives 10dp, and any nonzero value is
                // at least 4dp tall.
                val barHeight = if (future || v <= 0) (4).dp else maxOf(4.dp, (40.dp * (v / max).toFloat().coerceIn(0f, 1f)))
                // The whole slot column is tappable, not only the visible bar, so short bars stay
                // easy to hit.
                Box(
                    Modifier.weight(1f).fillMaxHeight().clickable { onSelect(i) },
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    Box(
                        Modifier.fillMaxWidth().height(barHeight).clip(RoundedCornerShape(2.5.dp)).background(barColor)
                            .then(if (i == selected) Modifier.border(1.5.dp, Tokens.Colors.ink, RoundedCornerShape(2.5.dp)) else Modifier),
                    )
                }
            }
        }
        // Value callout above the selected bar
        if (selected != null) {
            val calloutWidth = 68.dp
            // Centers the 68dp callout over slot center slot/2 + (slot + 4dp) × selected and then
            // clamps it inside the row. With a 24.67dp slot, month 0 gives −21.67dp and is clamped
            // to 0. Month 11 gives about 293.7dp and is clamped to 340 − 68 = 272dp.
            val x = (slot / 2 + (slot + 4.dp) * selected - calloutWidth / 2).coerceIn((0).dp, (maxWidth - calloutWidth).coerceAtLeast((0).dp))
            Row(
                Modifier.align(Alignment.TopStart).offset(x = x)
                    .clip(RoundedCornerShape(percent = 50)).background(Tokens.Colors.ink)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy((4).dp), verticalAlignment = Alignment.CenterVertically,
            ) {
                // Shows the full month name with its first letter uppercased. The uppercasing uses
                // Locale.ROOT.
                Text(
                    months.getOrNull(selected)?.replaceFirstChar { it.uppercase(Locale.ROOT) } ?: "",
                    color = Color.White.copy(alpha = .85f), fontSize = 9.sp,
                    fontWeight = Tokens.Typo.chipWeight,
                )
                // The callout converts and formats its value the same way as the headline, but for
                // the single selected month's bucket.
                Text(
                    "${valueText(displayFactor(metric, imperial) * monthly[selected], metric)} ${unitLabel(metric, imperial)}",
                    color = Color.White, fontSize = 11.sp,
                    fontWeight = Tokens.Typo.bigNumberWeight,
                )
            }
        }
    }
}

@Composable
private fun SportGlyph(sport: Activity?) {
    val glyph = faGlyph(sport?.icon_unicode) ?: "\uf6ec"
    // icon_style is matched without regard to case. Only "regular" and "light" are recognized, and
    // null or any other value draws Solid.
    FaIcon(
        glyph, size = 13f, color = Tokens.Colors.ink,
        style = when (sport?.icon_style?.lowercase(Locale.ROOT)) {
            "regular" -> FaStyle.Regular
            "light" -> FaStyle.Light
            else -> FaStyle.Solid
        },
    )
}

/**
 * Multiplies by 3.28084 to turn meters into feet and by 0.621371 to turn kilometers into miles.
 * Hours need no conversion.
 */
private fun displayFactor(metric: PrimaryMetric, imperial: Boolean): Double = when (metric) {
    PrimaryMetric.ELEVATION -> if (imperial) 3.28084 else 1.0
    PrimaryMetric.DISTANCE -> if (imperial) 0.621371 else 1.0
    PrimaryMetric.DURATION -> 1.0
}

private fun unitLabel(metric: PrimaryMetric, imperial: Boolean): String = when (metric) {
    PrimaryMetric.ELEVATION -> if (imperial) "ft" else "m"
    PrimaryMetric.DISTANCE -> if (imperial) "mi" else "km"
    PrimaryMetric.DURATION -> "h"
}

/**
 * Durations under 10 hours keep one decimal, so 7.25 shows as "7.3" using the default locale's
 * separator. Everything else is rounded to a whole number, so 12.4 shows as "12" and 4808.6 as
 * "4809".
 */
private fun valueText(d: Double, metric: PrimaryMetric): String =
    if (metric == PrimaryMetric.DURATION && d < 10) "%.1f".format(d) else d.roundToInt().toString()
