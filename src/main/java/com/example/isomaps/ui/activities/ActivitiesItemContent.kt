/*
 * Renders one row of a lazy list of hikes and picks one of three layouts from shared Compose
 * state: a selection marker beside the card, a swipe row with a delete action, or the bare card.
 * The class holds the list, the selection ids and the mutable states the list screen shares, and
 * its invoke extension is called per index from a LazyItemScope. Every branch passes the same
 * arguments to ActivityCard, so the card sees the same state in all three layouts. Deleting only
 * stores the hike in pendingDeleteHikeState and leaves removal to whatever reads that state.
 */
package com.example.isomaps.ui.activities

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Hike
import com.example.isomaps.ui.screens.RevealAction
import com.example.isomaps.ui.screens.SwipeRevealRow
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.ActivitiesViewModel
import com.isomaps.R

/**
 * The MutableState fields are read here and handed on to ActivityCard or written by the delete
 * action, so they must be the same instances the screen observes.
 */
internal class ActivitiesItemContent(
    val items: List<Hike>,
    val selectedIds: SnapshotStateList<Int>,
    val currentUserName: String,
    val currentUserAvatarUrl: String,
    val viewModel: ActivitiesViewModel,
    val usesImperial: Boolean,
    val isSelectingState: MutableState<Boolean>,
    val selectedModeState: MutableIntState,
    val onSelect: (Hike) -> Unit,
    val pendingDeleteHikeState: MutableState<Hike?>,
) {
    /**
     * This composable reads selectedModeState, isSelectingState and selectedIds, so a change to
     * any of them recomposes the row and switches its layout.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or the lookup throws.
        val hike = items[index]
        // A hike with a null id never counts as selected, whatever selectedIds holds.
        val isSelected = hike.id != null && selectedIds.contains(hike.id)
        // In mode 0 the card gets a selection marker while selecting, otherwise it can be swiped to delete.
        if (selectedModeState.intValue == 0 && isSelectingState.value && hike.id != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Glyph, style and tint all switch together on isSelected, so the marker shows
                // whether the hike's id is in selectedIds.
                FaIcon(
                    code = if (isSelected) "\uf058" else "\uf111",
                    style = if (isSelected) FaStyle.Solid else FaStyle.Regular,
                    sizeSp = 22f,
                    tint = if (isSelected) Color(0xFFEC672E) else Color(0xFFBBBBBB),
                )
                // weight(1f) gives the card the width that remains after the marker and the 8.dp
                // gap.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    ActivityCard(
                        hike = hike,
                        currentUserName = currentUserName,
                        currentUserAvatarUrl = currentUserAvatarUrl,
                        viewModel = viewModel,
                        usesImperial = usesImperial,
                        isSelectingState = isSelectingState,
                        selectedModeState = selectedModeState,
                        onSelect = onSelect,
                        selectedIds = selectedIds,
                    )
                }
            }
        } else if (selectedModeState.intValue == 0 && hike.id != null) {
            // The lambda is keyed on hike, so it is rebuilt when this position shows a different
            // hike. Without the key, a stale lambda could mark the previous hike for deletion.
            val deleteAction = remember(hike) {
                { pendingDeleteHikeState.value = hike }
            }
            // This row is reached only in mode 0, when not selecting and when the hike has an id,
            // so a hike without an id gets no delete action.
            SwipeRevealRow(
                actions = listOf(
                    RevealAction("\uf1f8", R.string.btn_delete, Color(0xFFE53935), deleteAction),
                ),
                content = {
                    ActivityCard(
                        hike = hike,
                        currentUserName = currentUserName,
                        currentUserAvatarUrl = currentUserAvatarUrl,
                        viewModel = viewModel,
                        usesImperial = usesImperial,
                        isSelectingState = isSelectingState,
                        selectedModeState = selectedModeState,
                        onSelect = onSelect,
                        selectedIds = selectedIds,
                    )
                },
            )
        } else {
            // This branch covers any mode other than 0 and any hike with a null id: no marker and
            // no swipe.
            ActivityCard(
                hike = hike,
                currentUserName = currentUserName,
                currentUserAvatarUrl = currentUserAvatarUrl,
                viewModel = viewModel,
                usesImperial = usesImperial,
                isSelectingState = isSelectingState,
                selectedModeState = selectedModeState,
                onSelect = onSelect,
                selectedIds = selectedIds,
            )
        }
    }

}
