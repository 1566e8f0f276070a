package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.example.isomaps.model.FolderItem
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun FolderTraceRowContent(
    item: FolderItem,
    hike: Hike?,
    liked: Boolean,
    lCount: Int,
    isShared: Boolean,
    usesImperial: Boolean,
    hikeId: Int,
    isTrace: Boolean,
    onOpenTrace: (FolderItem) -> Unit,
    onOpenActivity: (FolderItem) -> Unit,
    scope: CoroutineScope,
    api: ApiService,
    likedState: SnapshotStateMap<Int, Boolean>,
    likesCountState: SnapshotStateMap<Int, Int>
) {
    val folderableId = item.folderable_id
    // Falls back to item.type when folderable_type is null.
    val s = item.folderable_type ?: item.type
    // Rebuilt only when one of these keys changes, so the click handler does not capture stale
    // values.
    val function2 = remember(hikeId, isTrace, onOpenTrace, onOpenActivity) {
        FolderTraceRowClickAction(hikeId, isTrace, onOpenTrace, onOpenActivity)
    }
    // Keyed on liked and lCount so each tap toggles from the state now shown; a stale liked would
    // flip the same way twice.
    val function3 = remember(hikeId, liked, lCount, scope, api) {
        ToggleLikeAction(hikeId, liked, likedState, likesCountState, lCount, scope, api)
    }
    FolderTraceRow(
        hike = hike,
        hikeId = folderableId,
        type = s,
        liked = liked,
        likesCount = lCount,
        isShared = isShared,
        usesImperial = usesImperial,
        onOpenDetail = function2,
        onToggleLike = function3
    )
}
