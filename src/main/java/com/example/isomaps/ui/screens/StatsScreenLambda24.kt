/*
 * Builds Compose content lambdas for stats and settings screens: a gear list with distances and
 * wear bars, an empty-offline-zones prompt, a swipe-to-dismiss background and a save-button body.
 * Each function captures its arguments and returns a lambda with a layout-scope receiver
 * (ColumnScope, LazyItemScope or RowScope). The caller drops that lambda into the matching content
 * slot, and the captured values are read when it composes. The functions share no state. The save
 * content reads a MutableState value, so changing that value recomposes the button body.
 */
package com.example.isomaps.ui.screens

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Unarchive
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.components.UnifiedLayerSheetLambda52
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.ui.util.StatsExtras
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import kotlin.math.roundToInt

// Gear list: one entry per gear item with icon, name, distance and optional wear bar.
internal fun gearUsageContent(
    extras: StatsExtras,
    isImperial: Boolean,
): @Composable ColumnScope.() -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // One block is emitted per entry in extras.gear, in list order; an empty list yields an
        // empty Column.
        for (gear in extras.gear) {
            val wearPct = gear.wearPct
            // Any type string other than the three listed falls back to the last glyph.
            val kindIcon = when (gear.type) {
                "skis" -> "\uF7C9"
                "shoes" -> "\uF54B"
                "bike" -> "\uF206"
                else -> "\uF466"
            }
            // Wear picks the colour: null or under 80 stays teal, 80 up to below 100 uses eaws3,
            // and 100 or more uses eaws4. For example, 85 gives eaws3 and 120 gives eaws4. This
            // one colour tints both the bar and the wear caption.
            val gearCol = when {
                wearPct == null -> Tokens.Colors.teal
                wearPct >= 100 -> Tokens.Colors.eaws4
                wearPct >= 80 -> Tokens.Colors.eaws3
                else -> Tokens.Colors.teal
            }
            Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    FaIcon(
                        icon = kindIcon,
                        size = 12.dp,
                        color = Tokens.Colors.ink,
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // weight(1f) gives the name all the width left after the icon and the
                    // distance, so a long name ellipsizes on one line instead of pushing the
                    // distance off the row.
                    Text(
                        text = gear.name,
                        color = Tokens.Colors.ink,
                        fontSize = Tokens.Typo.body,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                    // The header distance comes from distanceMeters, converted by distanceDisplay
                    // for the chosen unit system and formatted by numberText with the same 100.0
                    // argument the wear line uses.
                    Text(
                        text = "${numberText(distanceDisplay(gear.distanceMeters, isImperial), 100.0)} ${distanceUnit(
                            isImperial,
                        )}",
                        color = Tokens.Colors.muted,
                        fontSize = Tokens.Typo.caption,
                    )
                }
                // The bar and caption appear only when both the wear percentage and the threshold
                // are non-null; the threshold value itself is not read here.
                if (wearPct != null && gear.wearThresholdKm != null) {
                    // The percentage becomes a 0..1 fraction clamped at both ends, so 130 fills
                    // the bar fully and a negative value shows it empty.
                    ProgressBar(
                        (wearPct / 100.0)
                            .coerceIn(0.0, 1.0)
                            .toFloat(),
                        gearCol,
                    )
                    // The caption scales totalDistanceKm by 1000 to metres so it goes through the
                    // same distanceDisplay path as the header. The percentage is rounded to a
                    // whole number, so 79.6 prints as 80.
                    Text(
                        text = stringResource(
                            R.string.stats_gear_wear,
                            "${numberText(distanceDisplay(gear.totalDistanceKm * 1000.0, isImperial), 100.0)} ${distanceUnit(isImperial)}",
                            wearPct.roundToInt(),
                        ),
                        color = gearCol,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}

// Empty state shown when there are no offline zones.
internal fun noOfflineZonesContent(
    onClick: () -> Unit,
    flag: Boolean,
): @Composable LazyItemScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The Column fills the item and centres the message and button both vertically and
        // horizontally.
        Text(
            text = stringResource(R.string.settings_noOfflineZones),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The button body comes from UnifiedLayerSheetLambda52 called with flag and 0; onClick is
        // passed through unchanged.
        Button(
            onClick = onClick,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF649696)),
            content = UnifiedLayerSheetLambda52(flag, 0),
        )
    }
}

// Background behind a swipe-to-dismiss row: archive/unarchive on start-to-end, delete otherwise.
internal fun swipeBackgroundContent(
    state: SwipeToDismissBoxState,
    isArchived: Boolean,
): @Composable RowScope.() -> Unit = {
    val direction = state.dismissDirection
    val bgColor by animateColorAsState(
        when (direction) {
            // animateColorAsState animates between these target colours as the drag direction
            // changes, rather than switching instantly.
            SwipeToDismissBoxValue.StartToEnd -> Color(0xFF757575)
            SwipeToDismissBoxValue.EndToStart -> Color(0xFFE53935)
            else -> Color.Transparent
        },
        label = "swipe_bg",
    )
    val icon = when (direction) {
        // Only start-to-end chooses between archive and unarchive, based on isArchived.
        // End-to-start and the settled state both take the delete icon and end alignment.
        SwipeToDismissBoxValue.StartToEnd -> if (isArchived) Icons.Filled.Unarchive else Icons.Filled.Archive
        else -> Icons.Filled.Delete
    }
    val alignment = if (direction == SwipeToDismissBoxValue.StartToEnd) Alignment.CenterStart else Alignment.CenterEnd
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgColor, RectangleShape)
            .padding(horizontal = 20.dp),
        contentAlignment = alignment,
    ) {
        // contentDescription is null, so accessibility services get no label for the icon.
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = Color.White,
        )
    }
}

// Save button content: spinner while processing or finalizing, then the matching label.
internal fun saveButtonContent(
    processingState: MutableState<Boolean>,
    finalizing: Boolean,
): @Composable RowScope.() -> Unit = {
    if (processingState.value || finalizing) {
        // The spinner shows while either flag is set. Reading processingState.value here
        // subscribes this content to that state.
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
        // This gap separates the spinner from the label and exists only while the spinner is
        // shown.
        Spacer(modifier = Modifier.width(8.dp))
    }
    val label = when {
        // finalizing is checked first, so when both flags are true the finalizing label wins over
        // the processing one.
        finalizing -> R.string.save_finalizing
        processingState.value -> R.string.save_processing
        else -> R.string.btn_save
    }
    Text(
        text = stringResource(label),
        fontWeight = FontWeight.SemiBold,
    )
}
