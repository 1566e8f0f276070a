/*
 * Adds one list row per folder entry to a lazy list. For each entry it resolves an id, the like
 * state and whether the entry is a trace. It builds up to two swipe actions that write into the
 * caller's MutableStates to start a move or a deletion. It passes everything to
 * FolderTraceRowContent inside SwipeRevealRow and puts a thin divider under each row.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.FolderItem
import com.example.isomaps.network.ApiService
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope

fun LazyListScope.FolderDetailItemContent(
            items: List<FolderItem>,
            likedState: SnapshotStateMap<Int, Boolean>,
            likesCountState: SnapshotStateMap<Int, Int>,
            isMyFolder: Boolean,
            movingTraceId: MutableState<Int?>,
            pendingDeleteItem: MutableState<Pair<Int, Boolean>?>,
            usesImperial: Boolean,
            onOpenTrace: (Int) -> Unit,
            onOpenActivity: (Int) -> Unit,
            scope: CoroutineScope,
            api: ApiService
) {
    items(items) { item ->
        val hike = item.hike
        // The id comes from the hike's id, else folderable_id, else 0; an id of 0 turns off both
        // swipe actions below.
        val fId = hike?.id ?: item.folderable_id ?: 0
        // A value in the shared maps wins over the hike's own fields, so a like changed locally
        // shows at once; e.g. likes_count 3 with a map value of 4 shows 4.
        val liked = likedState[fId] ?: (hike?.is_liked == true)
        val lCount = likesCountState[fId] ?: hike?.likes_count ?: 0
        // Shared means shown in the own folder with is_owner exactly false; a missing hike or a
        // null is_owner does not count.
        val isShared = isMyFolder && hike?.is_owner == false
        // The type comes from folderable_type, else type, and any case-insensitive "Trace" in it
        // marks a trace.
        val isTrace = (item.folderable_type ?: item.type)?.contains("Trace", true) == true ||
                (item.folderable_type ?: item.type) == "trace"
        // Any entry of the own folder can be moved; entries shared by others cannot be deleted
        val showOpenSource = isMyFolder && fId != 0
        // Removal needs no hike or is_owner not false, so shared entries offer only the move
        // action.
        val showRemove = isMyFolder && (hike == null || hike.is_owner != false) && fId != 0
        // Move is listed before delete. Each onClick is remembered by its keys, so the same action
        // object is reused across recompositions while the id and trace flag stay unchanged.
        val revealActions = buildList {
            if (showOpenSource) {
                add(
                    RevealAction(
                        glyph = "\uF07C",
                        labelRes = R.string.swipe_move,
                        bg = Color(0xFF546E7A),
                        onClick = remember(fId) { com.example.isomaps.ui.screens.SetMovingTraceAction(fId, movingTraceId) }
                    )
                )
            }
            if (showRemove) {
                add(
                    RevealAction(
                        glyph = "\uF1F8",
                        labelRes = R.string.btn_delete,
                        bg = Color(0xFFE53935),
                        onClick = remember(fId, isTrace) { com.example.isomaps.ui.screens.SetPendingDeleteAction(fId, pendingDeleteItem, isTrace) }
                    )
                )
            }
        }
        SwipeRevealRow(actions = revealActions) {
            FolderTraceRowContent(
                item = item,
                hike = hike,
                liked = liked,
                lCount = lCount,
                isShared = isShared,
                usesImperial = usesImperial,
                hikeId = fId,
                isTrace = isTrace,
                onOpenTrace = onOpenTrace,
                onOpenActivity = onOpenActivity,
                scope = scope,
                api = api,
                likedState = likedState,
                likesCountState = likesCountState
            )
        }
        HorizontalDivider(
            thickness = 0.5.dp,
            color = MaterialTheme.colorScheme.outlineVariant
        )
    }
}
