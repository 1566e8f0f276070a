/*
 * Draws one trace as a card row and adapts folder list entries into such rows. FolderTraceRow lays
 * out an optional checkbox, the name, a one-line note, a copied-from line, a metadata line and a
 * favorite marker, and routes taps and long presses to the two callbacks it is given.
 * FolderTraceRowContent reads type and id from the folder entry, builds the click and like
 * callbacks with remember so they persist across recompositions, and hands everything to a row
 * call.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.Hike
import com.isomaps.R
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.example.isomaps.model.FolderItem
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope

/**
 * Display only: it changes nothing itself, and selection or favorite changes happen only through
 * onClick and onLongClick.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun FolderTraceRow(
        hike: Hike,
        clonedFromId: Int?,
        clonedFromName: String?,
        isFavorite: Boolean,
        index: Int,
        checked: Boolean,
        isUpdatingFavorite: Boolean,
        onClick: () -> Unit,
        onLongClick: () -> Unit
) {
    // Read once per composition and reused by the copied-from text.
    val cloneColor = colorResource(id = R.color.pastel_bluegray)

    Card(
            modifier =
                    Modifier.fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                            .combinedClickable(
                                    onClick = onClick,
                                    onLongClick = onLongClick
                            )
    ) {
        Row(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
        ) {
            // Only checked rows draw a checkbox, always ticked; tapping it runs onClick, the same
            // as tapping the card.
            if (checked) {
                Checkbox(
                    checked = true,
                    onCheckedChange = { onClick() }
                )
            }

            Column(modifier = Modifier.weight(1f)) {
                // A null name renders as empty text rather than skipping the line.
                Text(text = hike.name ?: "", fontSize = 16.sp)

                // Blank or null notes draw nothing; others are cut to one line.
                hike.notes?.let { notes ->
                    if (notes.isNotBlank()) {
                        Text(
                                text = notes,
                                fontSize = 14.sp,
                                color = colorResource(id = R.color.color43),
                                maxLines = 1
                        )
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
                // The line appears only when the entry records a source id; the source name fills
                // the format slot, or the id when the name is null.
                if (clonedFromId != null) {
                    Text(
                        text =
                            stringResource(
                                R.string.trace_row_copied_from_hike,
                                clonedFromName ?: clonedFromId
                            ),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                        color = cloneColor,
                        maxLines = 2
                    )
                }

                val metadata = buildTraceMetadata(hike)
                // An empty metadata string draws nothing instead of an empty two-line slot.
                metadata.takeIf { it.isNotEmpty() }?.let {
                    Text(
                            text = it,
                            fontSize = 12.sp,
                            color = colorResource(id = R.color.color42),
                            maxLines = 2
                    )
                }
            }

            Box(
                    modifier = Modifier.size(12.dp),
                    contentAlignment = Alignment.Center
            ) {
                // While a favorite change is in flight the marker becomes a neutral ellipsis, so
                // the old star value is not shown as final.
                if (isUpdatingFavorite) {
                    Text("⋯", fontSize = 12.sp, color = colorResource(id = R.color.color44))
                } else {
                    Text(
                            text = if (isFavorite) "★" else "☆",
                            fontSize = 12.sp,
                            color =
                                    if (isFavorite) colorResource(id = R.color.color45)
                                    else colorResource(id = R.color.color44)
                    )
                }
            }
        }
    }
}

/**
 * Gathers the values for one folder entry and keeps its two callbacks across recompositions.
 */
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
    onOpenTrace: (Int) -> Unit,
    onOpenActivity: (Int) -> Unit,
    scope: CoroutineScope,
    api: ApiService,
    likedState: SnapshotStateMap<Int, Boolean>,
    likesCountState: SnapshotStateMap<Int, Int>
) {
    val folderableId = item.folderable_id
    // The entry's type falls back to item.type when folderable_type is null.
    val folderableType = item.folderable_type ?: item.type
    // Rebuilt only when one of the four keys changes, so recompositions otherwise reuse the same
    // handler.
    val onClick = remember(hikeId, isTrace, onOpenTrace, onOpenActivity) {
        FolderTraceRowClickAction(hikeId, isTrace, onOpenTrace, onOpenActivity)
    }
    // Keyed on hikeId, liked, lCount, scope and api; the two state maps are captured from the
    // first build for a given set of keys.
    val onToggleLike = remember(hikeId, liked, lCount, scope, api) {
        ToggleLikeAction(hikeId, liked, likedState, likesCountState, lCount, scope, api)
    }
    // The row of FolderDetailScreen.kt, whose parameters take these values in this order.
    FolderTraceRow(
        hike,
        folderableId,
        folderableType,
        liked,
        lCount,
        isShared,
        usesImperial,
        onClick,
        onToggleLike
    )
}
