/*
 * Draws a conditions card from server-sent models in Compose. ConditionsCardView puts the card's
 * requery handler into LocalConditionsRequery, then draws the content. Any ConditionsDatePicker
 * below it reads that handler back without it being passed through each layer. ConditionsBlockRows
 * sends each block by its type string to a date picker, a link or the generic ConditionsBlockView,
 * whose tabs call ConditionsBlockRows again for the chosen tab. Every colour the server sends goes
 * through parseColor, and each use has a fallback, so a missing or malformed colour never stops a
 * row from drawing.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.ConditionsBlock
import com.example.isomaps.model.ConditionsCard
import com.example.isomaps.model.ConditionsChip
import com.example.isomaps.model.ConditionsHero
import com.google.gson.JsonObject

/** True inside a hero card: the blocks below it (date picker, link) are drawn on its colours. */
val LocalConditionsOnHero = compositionLocalOf { false }

/** The card's requery handler (endpoint, params with the picked time), handed to its date pickers. */
val LocalConditionsRequery = staticCompositionLocalOf<((String, JsonObject) -> Unit)?> { null }

/**
 * Returns null both for a null hex and for any string Android's parser rejects, because
 * runCatching absorbs the exception. Callers then pick their own fallback colour.
 */
private fun parseColor(hex: String?): Color? = runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrNull()

/**
 * Conditions card, as the search results show it: a hero (weather, snow, stats, place,
 * avalanche …) with its date picker and links, or the subtitle and the blocks; then the "as of"
 * line. [onRequery] reloads the card for another date ([ConditionsDatePicker]).
 */
@Composable
fun ConditionsCardView(card: ConditionsCard, onRequery: ((String, JsonObject) -> Unit)? = null) {
    // The provider has to wrap the whole content so that every date picker drawn inside, hero or
    // block, finds the handler. A null handler is provided as well.
    CompositionLocalProvider(LocalConditionsRequery provides onRequery) {
        // The card and 0 are handed to the content lambda, and Content() composes it inside the
        // provider.
        ConditionsCardViewKtExternalSyntheticLambda2(card, 0).Content()
    }
}

/** The hero: gradient header with place, date, headline, temperatures, metrics, snow levels, progress bars and stats. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ConditionsHeroView(hero: ConditionsHero) {
    // Entries that fail to parse are dropped, not kept as gaps. A null gradient gives an empty
    // list.
    val colors = hero.gradient?.mapNotNull { parseColor(it) }.orEmpty()
    // At least two usable colours are needed for a gradient. For example, ["#123456", "bad"]
    // leaves one colour, so the hero falls back to a solid dangerColor, or to the theme's
    // primaryContainer.
    val bg = if (colors.size >= 2) androidx.compose.ui.graphics.Brush.verticalGradient(colors)
        else androidx.compose.ui.graphics.SolidColor(parseColor(hero.dangerColor) ?: MaterialTheme.colorScheme.primaryContainer)
    // White text goes only on the gradient. The solid fallback uses onPrimaryContainer to match
    // its container colour.
    val fg = if (colors.size >= 2) Color.White else MaterialTheme.colorScheme.onPrimaryContainer
    // Clip comes before background so the fill takes the rounded corners, and padding comes last
    // so it sits inside the fill.
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(bg).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Place wins over region. The line is drawn only if at least one of the two parts exists.
        listOfNotNull(hero.place ?: hero.region, hero.dateLabel).takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(" \u00b7 "), color = fg.copy(alpha = 0.8f), fontSize = 13.sp) }
        hero.title?.let { Text(it, color = fg, fontSize = 20.sp, fontWeight = FontWeight.Bold) }
        hero.subtitle?.let { Text(it, color = fg.copy(alpha = 0.85f)) }
        (hero.headline ?: hero.dangerDisplay)?.let { h ->
            Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The big figure falls back to dangerDisplay when there is no headline, and its
                // label falls back to dangerLabel in the same way.
                Text(h, color = fg, fontSize = 40.sp, fontWeight = FontWeight.Black)
                (hero.headlineLabel ?: hero.dangerLabel)?.let { Text(it, color = fg.copy(alpha = 0.85f), modifier = Modifier.padding(bottom = 8.dp)) }
            }
        }
        // Each side is rounded to whole degrees and a missing side shows a dash. For example, min
        // null and max 12.6 gives "– / 13°".
        if (hero.tempMinC != null || hero.tempMaxC != null) Text("${hero.tempMinC?.let { "%.0f°".format(it) } ?: "–"} / ${hero.tempMaxC?.let { "%.0f°".format(it) } ?: "–"}", color = fg, fontSize = 16.sp)
        // Metrics take the foreground colour. Alerts below always use one fixed colour, whatever
        // the background.
        ChipsRow(hero.metrics, fg)
        ChipsRow(hero.alerts, Color(0xFFFFB020))
        // Snow levels: low / high, 0 °C isotherm, glacier and summit, as in SnowSideLabel rows.
        // Snow on a drawn slope: the crest stands for the highest level given (summit, else snow or 0 °C line, +10 %).
        val crestM = listOfNotNull(hero.peakM, hero.snowHighM, hero.iso0M, hero.glacierM).maxOrNull()?.let { it * 1.1 }
        // The slope is drawn only for kind "snow", and only when both a crest and a lower snow
        // level exist.
        if (hero.kind == "snow" && crestM != null && hero.snowLowM != null) {
            // The top fraction uses snowHigh, else peak, else 1.0. The bottom fraction uses
            // snowLow, which is non-null here. With a crest of 3300, snowHigh 2500 gives about
            // 0.76 and snowLow 1200 about 0.36.
            Canvas(Modifier.fillMaxWidth().height(110.dp), onDraw = ConditionsCardViewSnowDraw(Color(0xFF8EA3B5), Color(0xFF3C4A57),
                (snowHeroViewFrac(crestM, hero.snowHighM ?: hero.peakM) ?: 1.0).toFloat(), (snowHeroViewFrac(crestM, hero.snowLowM) ?: 0.0).toFloat(), hero, crestM))
        }
        // This range line is the highlighted one. A missing end prints a dash, for example "1200 –
        // – m".
        if (hero.snowLowM != null || hero.snowHighM != null) SnowSideLabel("\u2744", "${hero.snowLowM ?: "–"} – ${hero.snowHighM ?: "–"} m", fg, 1f, null, true, Modifier)
        // Each altitude that is present gets its own plain line, in the order 0 °C, glacier, peak.
        // Absent ones are skipped.
        listOfNotNull(hero.iso0M?.let { "0 °C" to it }, hero.glacierM?.let { "\u26F0" to it }, hero.peakM?.let { "\u25B2" to it }).forEach { (l, m) ->
            SnowSideLabel(l, "$m m", fg, 1f, null, false, Modifier)
        }
        // For each progress entry, its label and value go on one line, then a 6 dp canvas drawn
        // from the foreground colour and the entry.
        hero.progress?.forEach { p ->
            Text(listOfNotNull(p.label, p.value).joinToString("  "), color = fg, fontSize = 13.sp)
            Canvas(Modifier.fillMaxWidth().height(6.dp), onDraw = ConditionsCardViewKtExternalSyntheticLambda10(fg, p))
        }
        ChipsRow(hero.stats, fg)
        // Footer lines come in a fixed order: trend, altitude, source. Only the non-null ones are
        // shown.
        listOfNotNull(hero.trendLabel, hero.altitudeLabel, hero.sourceLabel).forEach { Text(it, color = fg.copy(alpha = 0.75f), fontSize = 12.sp) }
    }
}

/**
 * Used for hero metrics, alerts, stats and block items, each with its own text colour.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ChipsRow(chips: List<ConditionsChip>?, color: Color) {
    // Returns before any layout for null or empty lists, so no empty row leaves spacing behind.
    if (chips.isNullOrEmpty()) return
    // FlowRow wraps chips onto further lines instead of clipping them.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Chip text joins icon, value and label, leaving out nulls. The pill shape comes from 50
        // percent corners, with the text colour at 14 % alpha behind it.
        chips.forEach { c ->
            Text(listOfNotNull(c.icon, c.value, c.label).joinToString(" "), color = color, fontSize = 13.sp,
                modifier = Modifier.clip(RoundedCornerShape(50)).background(color.copy(alpha = 0.14f)).padding(horizontal = 10.dp, vertical = 5.dp))
        }
    }
}

/** One label / value line of the snow part of the hero (a stretch of [weight], or [width] wide). */
@Composable
fun SnowSideLabel(label: String, value: String, color: Color, weight: Float, width: Dp?, highlighted: Boolean, modifier: Modifier) {
    // The caller's modifier is applied first, then the fixed width when one is given.
    Row(modifier.then(if (width != null) Modifier.width(width) else Modifier), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = color.copy(alpha = 0.8f), fontSize = 12.sp)
        // A highlighted line is 15 sp bold, the others 13 sp medium.
        Text(value, color = color, fontSize = if (highlighted) 15.sp else 13.sp, fontWeight = if (highlighted) FontWeight.Bold else FontWeight.Medium)
    }
}

/** The blocks in order: date pickers and links get their own views, the rest [ConditionsBlockView]. */
@Composable
fun ConditionsBlockRows(blocks: List<ConditionsBlock>) {
    // Blocks are spaced 10 dp apart. This also applies when the list comes from a tab.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // "date_picker" maps to 1, "link" to 2 and every other type to 0. That number goes with
        // the block and 0 to the content lambda.
        blocks.forEach { b ->
            ConditionsCardViewKtExternalSyntheticLambda19(b, 0, when (b.type) { "date_picker" -> 1; "link" -> 2; else -> 0 }).Content()
        }
    }
}

/** A text, chips, list, legs (transit) or tabbed block. */
@Composable
fun ConditionsBlockView(block: ConditionsBlock) {
    // The handler is read during composition, so the click lambdas below can use it.
    val uri = LocalUriHandler.current
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The heading appears only when the block has a label. The icon is put before it when
        // present.
        block.label?.let { Text(listOfNotNull(block.icon, it).joinToString(" "), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold) }
        block.text?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
        ChipsRow(block.items, MaterialTheme.colorScheme.onSurface)
        // A row is clickable only when it has a url. Rows without one get a plain Modifier.
        block.rows?.forEach { r ->
            Row(Modifier.fillMaxWidth().then(r.url?.let { u -> Modifier.clickable(onClick = ConditionsCardViewKtExternalSyntheticLambda32(uri, u, 0) as () -> Unit) } ?: Modifier), verticalAlignment = Alignment.CenterVertically) {
                // Weight 1 takes the free width, which pushes the value to the right end.
                Column(Modifier.weight(1f)) {
                    Text(listOfNotNull(r.icon, r.title).joinToString(" "), fontWeight = FontWeight.Medium)
                    r.subtitle?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                }
                // The value appears at the right end only when present.
                r.value?.let { Text(it, fontWeight = FontWeight.SemiBold) }
            }
        }
        // Each leg is a coloured badge followed by a detail line.
        block.legs?.forEach { l ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The badge shows the line, else the mode, else nothing. Its colour is the leg's
                // colour, or gray when that is missing or malformed.
                Text(l.line ?: l.mode ?: "", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 12.sp,
                    modifier = Modifier.clip(RoundedCornerShape(4.dp)).background(parseColor(l.color) ?: Color.Gray).padding(horizontal = 6.dp, vertical = 2.dp))
                // Missing parts are left out. For example, label "Bus", 12 min and 5 stops gives
                // three parts joined by the separator.
                Text(listOfNotNull(l.label, l.durationMin?.let { "$it min" }, l.stops?.size?.let { "$it stops" }).joinToString(" \u00b7 "))
            }
        }
        // An empty tab list draws nothing. The selection is remembered per tabs list, so a new
        // list starts again at the first tab.
        block.tabs?.takeIf { it.isNotEmpty() }?.let { tabs ->
            val selected = remember(tabs) { mutableStateOf(0) }
            // The row highlights whichever tab index is in selected.value.
            androidx.compose.material3.ScrollableTabRow(selected.value) {
                // The click handler for each tab is built from the selection state and the tab's
                // index.
                tabs.forEachIndexed { i, t -> androidx.compose.material3.Tab(i == selected.value, selectWeatherTab(selected, i), text = { Text(t.title) }) }
            }
            // getOrNull gives an empty block list if the index is past the end. Tab content goes
            // back through ConditionsBlockRows, so it can hold date pickers and links.
            ConditionsBlockRows(tabs.getOrNull(selected.value)?.blocks.orEmpty())
        }
    }
}

/** A date / time choice: opens the pickers; the pick reloads the card through the card's requery handler. */
@Composable
fun ConditionsDatePicker(block: ConditionsBlock) {
    // The context is passed to the picker helper when the button is tapped.
    val context = LocalContext.current
    // The picked label is kept per block, so a new block starts again from its own label.
    val picked = remember(block) { mutableStateOf<String?>(null) }
    // Null when the card was given no handler.
    val onRequery = LocalConditionsRequery.current
    // Inside a hero the text uses the primary colour, otherwise onSurface.
    val onHero = LocalConditionsOnHero.current
    // Tapping passes the context, the block, the picked state and the handler to
    // showConditionsDatePicker.
    OutlinedButton({ showConditionsDatePicker(context, block, picked, onRequery) }) {
        // After a pick, the picked label replaces the block's label or text. A default icon is
        // used when the block has none.
        Text(listOfNotNull(block.icon ?: "\uD83D\uDCC5", picked.value ?: block.label ?: block.text).joinToString(" "),
            color = if (onHero) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface)
    }
}

/** A link block: opens its url. */
@Composable
fun ConditionsLink(block: ConditionsBlock) {
    // A link block without a url composes nothing.
    val url = block.url ?: return
    // Read here so the click lambda can open the url.
    val uri = LocalUriHandler.current
    // The label falls back to the url itself.
    TextButton(ConditionsCardViewKtExternalSyntheticLambda32(uri, url, 0) as () -> Unit) { Text(listOfNotNull(block.icon, block.label ?: url).joinToString(" ")) }
}

/** Height of [altitudeM] on the hero's slope drawing whose crest stands for [crestM] metres (0 base … 1 crest); null without an altitude. */
fun snowHeroViewFrac(crestM: Double, altitudeM: Int?): Double? = altitudeM?.let { (it / crestM).coerceIn(0.0, 1.0) }
