/*
 * Draws the rows of lazy lists from a single untyped item list. The Content extension chooses a
 * private row composable by the classId fixed at construction, casts the item at the given index
 * to that row's model type and draws it. The rows share the colour constants and formatDuration,
 * which turns second counts into clock-style text. classId must match the element type of items,
 * because the cast is unchecked and fails during composition.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.isomaps.components.LikerAvatar
import com.example.isomaps.data.FaqRepository
import com.example.isomaps.model.LeaderboardEntry
import com.example.isomaps.model.LeaderboardRunning
import com.example.isomaps.model.Liker
import com.example.isomaps.model.OrienteeringAttempt
import com.example.isomaps.model.OrienteeringPunchDetail
import com.example.isomaps.util.FaIcon
import com.isomaps.R

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Item content for lazy lists; [classId] selects which kind of row the item at an index is drawn as.
 */
class FaqScreenItemContent(
    private val items: List<Any?>,
    private val classId: Int,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // classId is fixed for the instance, so every index in one list takes the same branch. Any
        // value other than 0 to 4 falls to the running-leaderboard row. An element of another
        // type, or a null element, makes the `as` cast throw.
        when (classId) {
            0 -> {
                val section = items[index] as FaqRepository.UiSection
                FaqSectionCard(section)
            }
            1 -> LikerRow(items[index] as Liker)
            2 -> PunchDetailRow(items[index] as OrienteeringPunchDetail)
            3 -> AttemptRow(items[index] as OrienteeringAttempt)
            4 -> LeaderboardEntryRow(items[index] as LeaderboardEntry)
            else -> LeaderboardRunningRow(items[index] as LeaderboardRunning)
        }
    }
}

private val GrayText = Color(0xFF888888)
private val SuccessGreen = Color(0xFF4CAF50)
private val FinishRed = Color(0xFFE53935)

/** Formats seconds as h:mm:ss, or mm:ss when under an hour. */
private fun formatDuration(totalSeconds: Int): String {
    // For example, 3725 gives hours 1, minutes 125 / 60 = 2 and seconds 5, so the result is
    // "1:02:05". An input of 754 gives "12:34", because hours is 0.
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) {
        "%d:%02d:%02d".format(hours, minutes, seconds)
    } else {
        "%02d:%02d".format(minutes, seconds)
    }
}

@Composable
private fun LikerRow(liker: Liker) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        LikerAvatar(liker, 40.dp, false)
        Spacer(Modifier.width(12.dp))
        Text(
            text = liker.displayName,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
private fun PunchDetailRow(detail: OrienteeringPunchDetail) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The match is exact and case-sensitive, so only "finish" gets the finish icon with
        // FinishRed. Every other control type gets SuccessGreen.
        val isFinish = detail.controlType == "finish"
        FaIcon(
            if (isFinish) "\uf11e" else "\uf058",
            size = 14.dp,
            color = if (isFinish) FinishRed else SuccessGreen
        )
        Spacer(Modifier.width(6.dp))
        // weight(1f) gives the name all leftover width, which pushes the distance and time to the
        // row's end.
        Text(
            text = detail.controlPointName,
            modifier = Modifier.weight(1f),
            fontSize = 14.sp
        )
        // toInt truncates the fraction, so a distance of 123.9 shows as "123m".
        Text(
            text = "${detail.distanceM.toInt()}m",
            color = GrayText,
            fontSize = 12.sp
        )
        Spacer(Modifier.width(8.dp))
        // Keeps the HH:mm part of the punch timestamp
        Text(
            text = detail.punchedAt.takeLast(8).take(5),
            color = GrayText,
            fontSize = 12.sp
        )
    }
}

@Composable
private fun AttemptRow(attempt: OrienteeringAttempt) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        FaIcon(
            if (attempt.countsAsLap) "\uf058" else "\uf057",
            size = 14.dp,
            color = if (attempt.countsAsLap) SuccessGreen else GrayText
        )
        Spacer(Modifier.width(8.dp))
        // finishedAt is preferred, and startedAt covers attempts without a finish time. When both
        // are null, a placeholder dash is shown.
        val timestamp = attempt.finishedAt ?: attempt.startedAt
        val dateText = if (timestamp == null) {
            "\u2014"
        } else {
            // Instant.parse accepts only ISO-8601 instants with an offset or Z. The result is
            // shown in the device's time zone as day, short month and hour:minute.
            try {
                DateTimeFormatter.ofPattern("d MMM HH:mm")
                    .withZone(ZoneId.systemDefault())
                    .format(Instant.parse(timestamp))
            } catch (e: Exception) {
                // Any parse failure falls back to the first 16 characters of the raw text, which
                // for an ISO local date-time stops at the minutes, and swaps the T separator for a
                // space.
                timestamp.take(16).replace('T', ' ')
            }
        }
        Text(
            text = dateText,
            modifier = Modifier.weight(1f),
            fontSize = 14.sp
        )
        // ascentSeconds takes priority, and durationSeconds is used only when it is null.
        val seconds = attempt.ascentSeconds ?: attempt.durationSeconds
        // The checks run in order. A lap with no seconds falls through to the abandon check, and
        // any attempt that is neither a timed lap nor abandoned shows the in-progress text.
        val resultText = if (attempt.countsAsLap && seconds != null) {
            formatDuration(seconds)
        } else if (attempt.isAbandon) {
            stringResource(R.string.orienteering_abandoned)
        } else {
            stringResource(R.string.orienteering_in_progress)
        }
        Text(
            text = resultText,
            color = if (attempt.countsAsLap) Color.Unspecified else GrayText,
            fontSize = 14.sp
        )
    }
}

@Composable
private fun LeaderboardEntryRow(entry: LeaderboardEntry) {
    // The rank column has a fixed 32dp width, so names line up across rows whatever the rank's
    // digit count.
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = "#${entry.rank}",
            modifier = Modifier.width(32.dp),
            fontWeight = FontWeight.Bold
        )
        Text(
            text = entry.displayName,
            modifier = Modifier.weight(1f)
        )
        Text(
            text = formatDuration(entry.durationSeconds),
            fontFamily = FontFamily.Monospace
        )
    }
}

@Composable
private fun LeaderboardRunningRow(running: LeaderboardRunning) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // The icon box matches the 32dp rank column of LeaderboardEntryRow, so running entries
        // align with ranked ones in the same list.
        Box(modifier = Modifier.width(32.dp)) {
            FaIcon("\uf2f2", size = 14.dp, color = GrayText)
        }
        Text(
            text = running.displayName,
            modifier = Modifier.weight(1f),
            color = GrayText
        )
        Text(
            text = stringResource(R.string.orienteering_still_running),
            color = GrayText,
            fontSize = 12.sp
        )
    }
}
