/*
 * Turns one Hike into the arguments of ActivityCardTemplate and fills gaps with defaults. On mode
 * 0 it also falls back to the current user's name and avatar. The card's action handler takes
 * selectedIds, isSelecting and selectedMode from the caller, so the selection state stays outside
 * the card. ActivityCard only passes its arguments on unchanged.
 */
package com.example.isomaps.ui.activities

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.example.isomaps.components.LoadTraceSheetCardAction
import com.example.isomaps.model.Hike
import com.example.isomaps.viewmodel.ActivitiesViewModel

/**
 * Reads selectedMode.intValue during composition, so a change of mode recomposes the card and can
 * change its name and avatar fallbacks.
 */
@Composable
fun ActivityCardContentForHike(
    hike: Hike,
    currentUserName: String?,
    currentUserAvatarUrl: String?,
    vm: ActivitiesViewModel,
    usesImperial: Boolean,
    isSelecting: MutableState<Boolean>,
    selectedMode: MutableIntState,
    onSelect: (Hike) -> Unit,
    selectedIds: SnapshotStateList<Int>
) {
    // The handler is created again only when hike, isSelecting, selectedMode or onSelect changes;
    // a new selectedIds or usesImperial alone keeps the old instance.
    val onCardAction = remember(hike, isSelecting, selectedMode, onSelect) {
        LoadTraceSheetCardAction(hike, selectedIds, onSelect, isSelecting, selectedMode)
    }
    // Null counts become 0 and a null is_liked becomes false. The owner fields fall back to the
    // current user only on mode 0, so a hike with no user_public_name on mode 1 shows no name. The
    // activity name is the first value in activityTypesMap whose id matches activity_id, or null
    // if there is no match or no id. Companions without an avatar are dropped.
    ActivityCardTemplate(
        name = hike.name,
        dateFormatted = hike.date,
        screenshotPath = hike.screenshot_path,
        screenshotUrl = hike.screenshot_url,
        id = hike.id,
        distanceKm = hike.distance,
        elevationGain = hike.elevation_gain,
        estimatedDuration = hike.estimated_duration,
        userPublicName = hike.user_public_name ?: (if (selectedMode.intValue == 0) currentUserName else null),
        userAvatarUrlWithHash = hike.userAvatarUrlWithHash ?: (if (selectedMode.intValue == 0) currentUserAvatarUrl else null),
        activityName = hike.activity_id?.let { id -> vm.activityTypesMap.values.firstOrNull { it?.id == id }?.name },
        activityId = hike.activity_id,
        likesCount = hike.likes_count ?: 0,
        isLiked = hike.is_liked ?: false,
        commentsCount = hike.comments_count ?: 0,
        companionAvatars = hike.companions?.mapNotNull { it.user_avatar } ?: emptyList(),
        usesImperial = usesImperial,
        source = hike.source,
        stravaId = hike.strava_id,
        garminId = hike.garmin_id,
        suuntoId = hike.suunto_id,
        polarId = hike.polar_id,
        sourceDevice = hike.source_device,
        weatherSummary = hike.weather_summary,
        onCardAction = onCardAction
    )
}

/** One card of the activities list: [ActivityCardContentForHike] under the name the list rows use. */
@Composable
fun ActivityCard(
    hike: Hike,
    currentUserName: String?,
    currentUserAvatarUrl: String?,
    viewModel: ActivitiesViewModel,
    usesImperial: Boolean,
    isSelectingState: MutableState<Boolean>,
    selectedModeState: MutableIntState,
    onSelect: (Hike) -> Unit,
    selectedIds: SnapshotStateList<Int>,
) {
    ActivityCardContentForHike(
        hike, currentUserName, currentUserAvatarUrl, viewModel, usesImperial,
        isSelectingState, selectedModeState, onSelect, selectedIds,
    )
}
