/*
 * Shows a dark pill while an activity is recorded: a red or orange dot with "REC" or a pause sign,
 * and how many seconds ago the last GPS fix came. A one-second clock is kept inside the
 * composable, so the age keeps growing even when no new fix arrives. The strip never hides itself;
 * AnimatedTrackingStatusStrip shows and hides it with an expand-and-fade animation driven by the
 * same isTracking flag.
 */
package com.example.isomaps.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.theme.IsomapsOrange
import com.example.isomaps.ui.theme.IsomapsRed
import com.example.isomaps.ui.theme.Tokens
import kotlinx.coroutines.delay

/** A GPS fix older than this is shown as lost. */
private const val GPS_STALE_MS = 15_000L

/**
 * Strip shown at the top of the app while an activity is being recorded: a red dot when
 * recording, an orange one when paused, and the age of the last GPS fix (ticking every second).
 */
@Composable
fun TrackingStatusStrip(isTracking: Boolean, isPaused: Boolean, lastFixAtMs: Long?) {
    // Writing this state on each tick is what recomposes the strip and refreshes the age text.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on isTracking, the effect restarts when the flag flips; with false the loop never runs
    // and now stays at its last value, and the loop only ends by cancellation when the key changes
    // or the strip leaves composition.
    LaunchedEffect(isTracking) {
        while (isTracking) {
            now = System.currentTimeMillis()
            delay(1_000L)
        }
    }
    // now can lag up to a second behind a fresh fix, so the difference may be negative; it is
    // clamped to 0 so the text never shows a negative age.
    val fixAgeMs = lastFixAtMs?.let { (now - it).coerceAtLeast(0L) }
    // No fix at all counts as lost; a fix exactly 15000 ms old is still good, 15001 ms is lost.
    val gpsLost = fixAgeMs == null || fixAgeMs > GPS_STALE_MS
    Row(
        modifier = Modifier
            .padding(top = 6.dp)
            .background(Color.Black.copy(alpha = 0.72f), RoundedCornerShape(50))
            .padding(horizontal = 12.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Box(
            Modifier
                .size(8.dp)
                .background(if (isPaused) IsomapsOrange else IsomapsRed, CircleShape)
        )
        Text(
            if (isPaused) "❚❚" else "REC",
            color = Color.White,
            fontSize = Tokens.Typo.chip,
            fontWeight = FontWeight.Bold,
        )
        // Seconds come from integer division, so an age of 15900 ms reads "GPS 15 s !" in orange:
        // it is past the 15000 ms limit although the shown number is 15.
        Text(
            when {
                fixAgeMs == null -> "GPS –"
                gpsLost -> "GPS ${fixAgeMs / 1000} s !"
                else -> "GPS ${fixAgeMs / 1000} s"
            },
            color = if (gpsLost) IsomapsOrange else Color.White.copy(alpha = 0.85f),
            fontSize = Tokens.Typo.chip,
            fontWeight = Tokens.Typo.chipWeight,
        )
    }
}

/** [TrackingStatusStrip] sliding in while [isTracking] and out when the recording stops. */
@Composable
fun AnimatedTrackingStatusStrip(
    isTracking: Boolean,
    isPaused: Boolean,
    lastFixAtMs: Long?,
    modifier: Modifier = Modifier,
) {
    // During the exit animation isTracking is already false, so the inner clock has stopped and
    // the fix age shown while shrinking is frozen.
    AnimatedVisibility(
        visible = isTracking,
        modifier = modifier,
        enter = expandVertically() + fadeIn(),
        exit = shrinkVertically() + fadeOut(),
    ) {
        TrackingStatusStrip(isTracking, isPaused, lastFixAtMs)
    }
}
