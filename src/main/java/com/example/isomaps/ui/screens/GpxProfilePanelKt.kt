/*
 * Draws two compact rows: a coverage status row and a premium-locked teaser row. NetworkRow reads
 * a Coverage value from RouteProfileService and picks a green or orange accent from its
 * off-coverage distance. It keeps one piece of local UI state, which shows or hides an explanatory
 * note and an optional download chip. PremiumTeaseRow keeps no state and passes each tap on the
 * row to its caller's handler.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.network.RouteProfileService
import com.example.isomaps.ui.theme.IsomapsGreen
import com.example.isomaps.ui.theme.IsomapsOrange
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import java.util.Locale

private fun readForecast(state: MutableState<RouteProfileService.Forecast?>) =
    state.value

private fun readInt(state: MutableState<Int?>) = state.value

private fun readDouble(state: MutableState<Double>): Double = state.value

/**
 * Coverage status row for a route.
 *
 * - **Covered** (off ≤ 0.05 km): a single green line.
 * - **Off** (off > 0.05 km): an orange line with the off-coverage
 *   distance (and the number of sections when there is more than one).
 *   Tapping the row toggles an "approximate" note below it and, when
 *   [onClick] is non-null, a download chip.
 *
 * @param onClick tap handler for the download chip. Pass null to hide
 * the chip.
 */
@Composable
fun NetworkRow(
    coverage: com.example.isomaps.network.RouteProfileService.Coverage,
    onClick: (() -> Unit)?,
) {
    val green = IsomapsGreen
    val orange = IsomapsOrange
    // This flag drives the colour, whether the row reacts to taps and whether the expanded section
    // can appear. For example, offKm 0.04 renders as covered and 0.06 as off.
    val off = coverage.offKm > 0.05
    val accent = if (off) orange else green
    // Tap toggles the explainer below the row.
    var showApproxInfo by remember { mutableStateOf(false) }
    // Modifier order matters here. Clip comes first so the background, border and tap ripple
    // follow the rounded shape. Padding comes after clickable so the whole padded area, not just
    // the content, receives taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(11.dp))
            .background(accent.copy(alpha = 0.08f))
            .border(1.dp, accent.copy(alpha = 0.30f), RoundedCornerShape(11.dp))
            .clickable(enabled = off) { showApproxInfo = !showApproxInfo }
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            FaIcon(code = "\uf012", size = 13.dp, color = accent)
            if (off) {
                // Distances below 10 km keep one decimal and larger ones are rounded to whole
                // kilometres. For example, 3.24 gives "3.2 km" and 12.6 gives "13 km". The default
                // locale can change the decimal separator, as in "3,2 km".
                val offLabel = String.format(
                    Locale.getDefault(),
                    if (coverage.offKm < 10.0) "%.1f km" else "%.0f km",
                    coverage.offKm,
                )
                // Multi-segment note: the route leaves coverage in more
                // than one section.
                val sectionsNote = if (coverage.segments.size > 1) {
                    " · ${stringResource(R.string.gpx_coverage_sections, coverage.segments.size)}"
                } else ""
                // The weight makes the label take the width left over after the icons. This pins
                // the trailing icon to the right edge and lets long text end in an ellipsis
                // instead of pushing it out.
                Text(
                    text = stringResource(R.string.gpx_coverage_off, offLabel) + sectionsNote,
                    fontSize = 12.5.sp,
                    color = accent,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // Chevron flips while the explainer is open.
                FaIcon(
                    code = "\uf078",
                    modifier = Modifier.graphicsLayer {
                        // Rotation is applied in the graphics layer, so flipping the icon only
                        // redraws it and never changes the row's layout.
                        rotationZ = if (showApproxInfo) 180f else 0f
                    },
                    size = 11.dp,
                    color = accent.copy(alpha = 0.8f),
                )
            } else {
                Text(
                    text = stringResource(R.string.gpx_coverage_covered),
                    fontSize = 12.5.sp,
                    color = accent,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        // The state is remembered without a key, so it survives when the same row is recomposed
        // with a new coverage value. Checking off again keeps the note hidden if the route becomes
        // covered while the note was open.
        if (off && showApproxInfo) {
            Text(
                text = stringResource(R.string.gpx_coverage_approx),
                fontSize = 10.sp,
                color = accent.copy(alpha = 0.75f),
            )
            // Download chip (accent pill + white content); hidden when
            // no handler is given.
            if (onClick != null) {
                // The chip has its own clickable inside the clickable column. A tap on the chip is
                // handled by the chip and calls onClick; it does not also toggle the note.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .background(accent)
                        .clickable { onClick() }
                        .padding(horizontal = 9.dp, vertical = 5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    FaIcon(code = "\uf019", size = 11.dp, color = Color.White)
                    // Single line without soft wrapping keeps the pill at one text height even
                    // when the available width is narrow.
                    Text(
                        text = stringResource(R.string.gpx_coverage_download),
                        color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
                        maxLines = 1, softWrap = false,
                    )
                }
            }
        }
    }
}

/**
 * Full-width tappable row with a leading icon, a label and a trailing lock icon, all in the
 * surface-variant colour. Any tap on the row, including on the icons, calls onClick.
 */
@Composable
fun PremiumTeaseRow(icon: String, label: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable { onClick() }
            .padding(horizontal = 4.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FaIcon(icon, size = 14.dp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.width(8.dp))
        // The weight lets the label fill the space between the leading icon and the lock, which
        // keeps the lock aligned to the row's end.
        Text(
            label,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.weight(1f),
        )
        // Lock glyph: a soft hint that the row is premium-locked.
        FaIcon("\uf023", size = 12.dp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
