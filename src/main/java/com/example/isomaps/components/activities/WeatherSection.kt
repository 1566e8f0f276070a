/*
 * Compose widgets for a detail screen: an overlay back button, three round map control buttons,
 * and a weather block. WeatherSection merges a detailed Weather with a WeatherSummary field by
 * field, then shows alert pills built from the flags, a two-row grid of WeatherTile cards and, if
 * the detailed weather has points, a WeatherPointsTable with one row per point. None of these
 * composables keeps its own data; the only remembered state is the scroll position of the alert
 * row. Clicks are passed back only through the callbacks the caller supplies.
 */
package com.example.isomaps.components.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.Weather
import com.example.isomaps.model.WeatherPoint
import com.example.isomaps.model.WeatherSummary
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.weatherCodeEmoji
import kotlin.math.roundToInt

/**
 * The modifier order matters here: the status-bar inset and the 4 dp offset are applied before the
 * background, so the translucent circle is drawn below the status bar instead of behind it.
 */
@Composable
fun DetailBackButton(modifier: Modifier, onClick: () -> Unit) {
    IconButton(
        onClick  = onClick,
        modifier = modifier.statusBarsPadding().padding(start = 4.dp, top = 4.dp).background(Color.Black.copy(alpha = 0.4f), CircleShape)
    ) { FaIcon("\uf053", color = Color.White, size = 18.dp) }
}


/**
 * Round 36 dp button that runs onClick. The shadow is applied before the clip so the shadow is not
 * cut away, and clickable comes after the clip so the touch ripple stays inside the circle.
 */
@Composable
fun MapFlyoverButton(onClick: () -> Unit) {
    Box(
        modifier         = Modifier.size(36.dp).shadow(3.dp, CircleShape).clip(CircleShape).background(Color(0xFFFF9500)).clickable { onClick() },
        contentAlignment = Alignment.Center
    ) { FaIcon("\uF04B", color = Color.White, size = 17.dp) }
}

/**
 * Same shape and modifier chain as MapFlyoverButton; only the glyph and its size (15 dp instead of
 * 17 dp) differ.
 */
@Composable
fun MapFlyoverVideoButton(onClick: () -> Unit) {
    Box(
        modifier         = Modifier.size(36.dp).shadow(3.dp, CircleShape).clip(CircleShape).background(Color(0xFFFF9500)).clickable { onClick() },
        contentAlignment = Alignment.Center
    ) { FaIcon("\uF03D", color = Color.White, size = 15.dp) }
}

/**
 * The glyph follows the locked flag, so the caller must pass the current lock state back in on
 * each recomposition for the icon to change. Unlike the two buttons above, it has no shadow.
 */
@Composable
fun MapLockButton(locked: Boolean, onClick: () -> Unit) {
    Box(
        modifier         = Modifier.size(36.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.9f)).clickable { onClick() },
        contentAlignment = Alignment.Center
    ) { FaIcon(if (locked) "\uf3c1" else "\uf023", color = Color(0xFF8E8E93), size = 17.dp) }
}

// ── Tableau des points météo ───────────────────────────────────────────────────

@Composable
fun WeatherPointsTable(points: List<WeatherPoint>) {
    // All cell and header styles come from the theme's labelSmall style, with the size forced to
    // 10 sp so the fixed column widths below can hold the values.
    val baseStyle = MaterialTheme.typography.labelSmall
    val headerLabelStyle = baseStyle.copy(fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
    val cellStyle = baseStyle.copy(fontSize = 10.sp)
    val headerColor = MaterialTheme.colorScheme.onSurfaceVariant

    // Each column width in the header must match the width of the same column in the data rows
    // (30, 50, 50, 40, 45, 50 and 30 dp), or the headers drift out of line with the values.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // En-tête
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The "#" column shows each point's sequence value as given; the rows are not
            // renumbered or sorted here.
            Text("#",  modifier = Modifier.width(30.dp), textAlign = TextAlign.Center, style = headerLabelStyle, color = headerColor)
            Text("km", modifier = Modifier.width(50.dp), textAlign = TextAlign.Center, style = headerLabelStyle, color = headerColor)
            Text("Alt",  modifier = Modifier.width(50.dp), textAlign = TextAlign.Center, style = headerLabelStyle, color = headerColor)
            Text("°C", modifier = Modifier.width(40.dp), textAlign = TextAlign.Center, style = headerLabelStyle, color = headerColor)
            // This column holds the feels-like temperature (feelsLikeC in each row), not a second
            // air temperature.
            Text("Ress.", modifier = Modifier.width(45.dp), textAlign = TextAlign.Center, style = headerLabelStyle, color = headerColor)
            Text("Vent", modifier = Modifier.width(50.dp), textAlign = TextAlign.Center, style = headerLabelStyle, color = headerColor)
            // Place de la colonne des conditions
            Spacer(modifier = Modifier.width(30.dp))
        }
        HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outlineVariant)

        // Lignes
        points.forEach { point ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 3.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("${point.sequence}",  modifier = Modifier.width(30.dp), textAlign = TextAlign.Center, style = cellStyle)
                // Formats to one decimal using String.format's default locale, so 12.345 becomes
                // "12.3", or "12,3" where the locale uses a decimal comma.
                Text("%.1f".format(point.distanceFromStartKm), modifier = Modifier.width(50.dp), textAlign = TextAlign.Center, style = cellStyle)
                // For each nullable number, a null value shows as a dash. Other values are rounded
                // half up, so 12.5 shows as 13 and -2.5 as -2.
                Text(point.elevationM?.roundToInt()?.toString() ?: "—", modifier = Modifier.width(50.dp), textAlign = TextAlign.Center, style = cellStyle)
                Text(point.tempC?.roundToInt()?.toString() ?: "—", modifier = Modifier.width(40.dp), textAlign = TextAlign.Center, style = cellStyle)
                Text(point.feelsLikeC?.roundToInt()?.toString() ?: "—", modifier = Modifier.width(45.dp), textAlign = TextAlign.Center, style = cellStyle)
                Text(point.windKmh?.roundToInt()?.toString() ?: "—", modifier = Modifier.width(50.dp), textAlign = TextAlign.Center, style = cellStyle)
                // If weatherCodeEmoji returns a blank string for this code, the cell shows a dash
                // instead of staying empty.
                val emoji = weatherCodeEmoji(point.weatherCode).ifBlank { "—" }
                Text(emoji,  modifier = Modifier.width(30.dp), textAlign = TextAlign.Center, style = cellStyle)
            }
            // A divider is drawn after every row, including the last, so the table ends with a
            // line.
            HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outlineVariant)
        }
    }
}

// ────────────────────────────────────────────────────────────────────────────────
// WeatherSection — résumé météo
// ────────────────────────────────────────────────────────────────────────────────

@Composable
fun WeatherSection(
    weather: Weather?,
    summary: WeatherSummary?,
    modifier: Modifier
) {
    // Each field is chosen on its own: a non-null weather value wins, and the summary is used only
    // when the weather object or that one field is null. For example, weather with tempMinC = null
    // and summary tempMinC = 3.0 gives tempMin = 3.0.
    val tempMin    = weather?.tempMinC      ?: summary?.tempMinC
    val tempMax    = weather?.tempMaxC      ?: summary?.tempMaxC
    val feelsMin   = weather?.feelsLikeMinC ?: summary?.feelsLikeMinC
    val feelsMax   = weather?.feelsLikeMaxC ?: summary?.feelsLikeMaxC
    val windMax    = weather?.windMaxKmh    ?: summary?.windMaxKmh
    val wCode      = weather?.weatherCode   ?: summary?.weatherCode
    val flags      = weather?.flags         ?: summary?.flags
    // The points come only from the detailed weather; the summary never supplies a table.
    val points     = weather?.points

    Column(
        modifier = modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        Spacer(modifier = Modifier.height(4.dp))
        Text("Météo", fontSize = 17.sp, fontWeight = FontWeight.Bold)

        // Bandeaux alertes compacts
        if (flags != null) {
            // Alerts are added in this fixed order, one for each true flag, so several flags give
            // several pills. If every flag is false the list is empty and no row is shown.
            val alerts = buildList {
                if (flags.heatwave)        add("Canicule"           to Color(0xFFFF0000))
                if (flags.freezing)        add("Gel"                to Color(0xFF0000FF))
                if (flags.dangerousHeat)   add("Danger chaleur"     to Color(0xFFE63333))
                if (flags.dangerousChill)  add("Danger froid"       to Color(0xFF4338CA))
                if (flags.snow)            add("Neige"              to Color(0xFF0000FF))
                if (flags.heavyRain)       add("Forte pluie"        to Color(0xFF4338CA))
                if (flags.highAmplitude)   add("Forte amplitude"    to Color(0xFFFF9500))
            }
            if (alerts.isNotEmpty()) {
                // The pill row scrolls sideways, so many alerts never wrap or squeeze. The scroll
                // state is remembered here only while flags is non-null and the list has entries.
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // RoundedCornerShape(50) rounds the corners by 50 percent, which gives each
                    // label a pill shape whatever its text length.
                    alerts.forEach { (label, color) ->
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(50))
                                .background(color)
                                .padding(horizontal = 10.dp, vertical = 5.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(label, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
            }
        }

        // Grille de tuiles météo
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The temperature tile is shown only when both ends of the range are known, e.g.
                // 4.6 and 17.2 give "5° → 17°". Because each tile has weight 1, a tile that is
                // alone in its row fills the whole width.
                if (tempMin != null && tempMax != null) {
                    WeatherTile("🌡", "Température", "${tempMin.roundToInt()}° → ${tempMax.roundToInt()}°", Modifier.weight(1f))
                }
                if (feelsMin != null && feelsMax != null) {
                    WeatherTile("🌡☀", "Ressenti", "${feelsMin.roundToInt()}° → ${feelsMax.roundToInt()}°", Modifier.weight(1f))
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The tiles in this row are shown or hidden separately, so a row may hold two
                // tiles, one full-width tile, or nothing while still taking its grid spacing.
                if (windMax != null) {
                    WeatherTile("💨", "Vent max", "${windMax.roundToInt()} km/h", Modifier.weight(1f))
                }
                if (wCode != null) {
                    WeatherTile(
                        weatherCodeEmoji(wCode),
                        "Conditions",
                        when (wCode) {
                            // Codes outside the listed ranges, such as 87 to 94, negative codes or
                            // codes above 99, give an empty label. The emoji comes from
                            // weatherCodeEmoji either way.
                            0             -> "Ciel dégagé"
                            in 1..3       -> "Partiellement nuageux"
                            in 4..49      -> "Brouillard"
                            in 50..57     -> "Bruine"
                            in 58..67     -> "Pluie"
                            in 68..77     -> "Neige"
                            in 78..82     -> "Averses"
                            in 83..86     -> "Averses de neige"
                            in 95..99     -> "Orage"
                            else          -> ""
                        },
                        Modifier.weight(1f),
                        true
                    )
                }
            }
        }

        // Tableau détaillé des points (si points disponibles)
        if (!points.isNullOrEmpty()) {
            // This extra 8 dp adds to the column's 8 dp spacing, which separates the table more
            // from the tiles above it.
            Spacer(modifier = Modifier.height(8.dp))
            WeatherPointsTable(points = points)
        }
    }
}

/**
 * Card with an emoji on the left and a label above a value. emojiLarger raises the emoji from 14
 * sp to 18 sp and its box from 20 dp to 24 dp; only the conditions tile passes true.
 */
@Composable
fun WeatherTile(
    emoji: String,
    label: String,
    value: String,
    modifier: Modifier,
    emojiLarger: Boolean = false
) {
    // The caller's modifier comes first in the chain, so a weight given by the parent row sets the
    // card's width before the clip, fill and padding are applied.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(emoji,    fontSize = if (emojiLarger) 18.sp else 14.sp, modifier = Modifier.width(if (emojiLarger) 24.dp else 20.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(label, fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(modifier = Modifier.height(2.dp))
            Text(value, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
