/*
 * Renders the editor sheet for one film day: a header with a save button, then a scrolling body
 * with a title field, duration chips and a toggle list for the day's media. The caller owns all
 * editable state as MutableState holders, and the body writes every edit straight into them.
 * onSave does not see any edit until Save is tapped; it then reads the current title, duration and
 * excluded set in one call. Each media row's limits come from the durations map, looked up by the
 * item id, together with the item's MIME type.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.isomaps.network.FlyoverComposerMediaDto
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import kotlin.math.roundToInt

// ── Day editor content ────────────────────────────────────────────────────────

@Composable
internal fun ColumnScope.FilmDayContent(
    day: FilmDay,
    title: MutableState<String>,
    selectedDuration: MutableState<Int?>,
    excludedIds: MutableState<Set<Int>>,
    mediaList: List<FlyoverComposerMediaDto>,
    durations: Map<Int, Double>,
    defaultDuration: Int,
    onSave: (String, Int?, Set<Int>) -> Unit,
) {
    // The sheet takes 92% of the available height. The scrolling body below uses weight(1f) to
    // fill whatever is left between the fixed header and the bottom spacer.
    Column(Modifier.fillMaxHeight(0.92f)) {
        // Header
        Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
            // The title block is centred in the Box on its own, so its position does not depend on
            // the width of the end-aligned Save button.
            Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    stringResource(R.string.flyover_film_day_title),
                    fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
                )
                Text(
                    day.hike.name, fontSize = 11.sp, maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The title is trimmed before saving, so "  Ridge  " becomes "Ridge". A blank title is
            // passed as an empty string, because the hike name is only a placeholder and is not
            // substituted here.
            TextButton(
                onClick = { onSave(title.value.trim(), selectedDuration.value, excludedIds.value) },
                modifier = Modifier.align(Alignment.CenterEnd),
            ) {
                Text(stringResource(R.string.flyover_film_day_save), color = FlyoverOrange, fontWeight = FontWeight.SemiBold)
            }
        }

        // Only this body scrolls, so a long media list never pushes the header and Save button off
        // screen. Its weight(1f) depends on being inside the outer Column.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(22.dp),
        ) {
            // Title
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Spacer(Modifier.height(4.dp))
                SectionLabel(stringResource(R.string.flyover_film_day_title_field))
                // Every keystroke is written into the caller's title state, which keeps it through
                // recomposition until Save reads it.
                OutlinedTextField(
                    value = title.value,
                    onValueChange = { title.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(day.hike.name) },
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = FlyoverOrange),
                )
            }

            // Duration; the trailing null entry stands for the default duration
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                SectionLabel(stringResource(R.string.flyover_film_day_duration))
                // Chips come from FilmDurations with a null entry appended. Selection is a plain
                // equality test, so the null chip is highlighted exactly when selectedDuration is
                // null. Tapping a chip stores its value, and tapping the default chip stores null.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    (FilmDurations + listOf(null)).forEach { seconds ->
                        val selected = selectedDuration.value == seconds
                        // The default chip formats defaultDuration into its string resource. The
                        // other chips show the raw number of seconds followed by "s".
                        Text(
                            if (seconds == null) stringResource(R.string.flyover_film_day_duration_default, defaultDuration)
                            else "$seconds s",
                            modifier = Modifier
                                .clip(RoundedCornerShape(50))
                                .background(if (selected) FlyoverOrange else MaterialTheme.colorScheme.surfaceVariant)
                                .clickable { selectedDuration.value = seconds }
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            color = if (selected) Color.White else MaterialTheme.colorScheme.onSurface,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }

            // Media toggles
            if (mediaList.isNotEmpty()) {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    SectionLabel(stringResource(R.string.flyover_video_memories))
                    Column(
                        Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .padding(horizontal = 12.dp),
                    ) {
                        // Rows are built in list order. The index is used only to decide whether a
                        // divider follows the row.
                        mediaList.forEachIndexed { index, item ->
                            val excluded = item.id in excludedIds.value
                            val isVideo = item.mime.startsWith("video/")
                            // Duration is looked up by id and applies only to videos. A row whose
                            // MIME type does not start with "video/" is never marked too long or
                            // unknown.
                            val videoDuration = durations[item.id]
                            // A known duration counts as too long unless it falls in (0, 8.4]. For
                            // example, 9.2 is too long, 0.0 is too long, 8.4 is allowed and 3.1 is
                            // allowed.
                            val videoTooLong = isVideo && videoDuration != null &&
                                !(videoDuration > 0.0 && videoDuration <= 8.4)
                            // Unknown means the map has no entry for this video id. Such a row
                            // shows "…" as its hint and its switch is disabled.
                            val videoUnknown = isVideo && videoDuration == null

                            // The fade levels are checked in a fixed order. A too-long video is
                            // dimmed to 0.35 whether or not it is excluded; otherwise an included
                            // item is opaque and an excluded one is dimmed to 0.45.
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 8.dp)
                                    .alpha(if (videoTooLong) 0.35f else if (!excluded) 1f else 0.45f),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Video rows show a tinted tile with an FaIcon glyph instead of a
                                // thumbnail. Other media load item.url through Coil and are
                                // cropped to the 44 dp square.
                                if (isVideo) {
                                    Box(
                                        Modifier
                                            .size(44.dp)
                                            .clip(RoundedCornerShape(8.dp))
                                            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)),
                                    ) {
                                        FaIcon("\uf03d", Modifier.align(Alignment.Center), size = 16.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                                        // The badge appears only for a positive known duration and
                                        // is rounded to whole seconds. For example, 3.6 shows "4
                                        // s" and 0.0 shows no badge.
                                        if (videoDuration != null && videoDuration > 0) {
                                            Text(
                                                "${videoDuration.roundToInt()} s",
                                                color = Color.White, fontSize = 8.sp,
                                                fontWeight = FontWeight.Bold,
                                                modifier = Modifier
                                                    .align(Alignment.BottomEnd).padding(2.dp)
                                                    .clip(RoundedCornerShape(50))
                                                    .background(Color.Black.copy(alpha = 0.6f))
                                                    .padding(horizontal = 4.dp, vertical = 1.dp),
                                            )
                                        }
                                    }
                                } else {
                                    AsyncImage(
                                        model = item.url,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(44.dp).clip(RoundedCornerShape(8.dp))
                                            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)),
                                        contentScale = ContentScale.Crop,
                                    )
                                }

                                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                                    // A non-empty caption is shown in the normal text colour. When
                                    // the caption is missing or empty, a muted resource label is
                                    // shown instead, chosen by whether the item is a video.
                                    Text(
                                        if (!item.caption.isNullOrEmpty()) item.caption
                                        else stringResource(if (isVideo) R.string.flyover_video_clip_label else R.string.flyover_video_caption_add),
                                        fontSize = 15.sp,
                                        color = if (!item.caption.isNullOrEmpty()) MaterialTheme.colorScheme.onSurface
                                                else MaterialTheme.colorScheme.onSurfaceVariant,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                    // Only videos get a status line. The first matching case wins:
                                    // too long (in red), then unknown ("…"), then the general clip
                                    // hint.
                                    if (isVideo) {
                                        Text(
                                            when {
                                                videoTooLong   -> stringResource(R.string.flyover_video_clip_too_long)
                                                videoUnknown   -> "…"
                                                else           -> stringResource(R.string.flyover_video_clip_hint)
                                            },
                                            fontSize = 11.sp,
                                            color = if (videoTooLong) FlyoverRed else MaterialTheme.colorScheme.onSurfaceVariant,
                                        )
                                    }
                                }

                                // A too-long video always shows as off and cannot be toggled,
                                // whatever excludedIds holds. An unknown video is also disabled
                                // but still reflects excludedIds. Toggling builds a new set with
                                // the id removed or added, which replaces the state value and
                                // triggers recomposition. Because it is a set, adding an id twice
                                // has no extra effect.
                                Switch(
                                    checked = !excluded && !videoTooLong,
                                    onCheckedChange = { checked ->
                                        excludedIds.value = if (checked) excludedIds.value - item.id
                                                            else excludedIds.value + item.id
                                    },
                                    enabled = !videoTooLong && !videoUnknown,
                                    colors = SwitchDefaults.colors(checkedTrackColor = FlyoverOrange),
                                )
                            }

                            // A divider goes between rows only, never after the last one.
                            if (index != mediaList.lastIndex) HorizontalDivider()
                        }
                    }
                }
            }
        }

        // The bottom spacer sits outside the scrolling body, so this gap below the list is always
        // visible and does not scroll away.
        Spacer(Modifier.height(24.dp))
    }
}
