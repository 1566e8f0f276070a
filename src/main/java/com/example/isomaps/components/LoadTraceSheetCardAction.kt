package com.example.isomaps.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.isomaps.model.Hike

/**
 * Tap on an activity card of the list. While the list is in selection mode the tap adds or removes
 * the activity from [selectedIds] (leaving selection mode when the last one is removed); otherwise
 * it opens the activity through [onSelect]. [selectedMode] is the list tab (0 = own activities):
 * only own activities can be selected.
 */
class LoadTraceSheetCardAction(
    private val hike: Hike,
    private val selectedIds: SnapshotStateList<Int>,
    private val onSelect: (Hike) -> Unit,
    private val isSelecting: MutableState<Boolean>,
    private val selectedMode: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        val id = hike.id
        if (isSelecting.value && selectedMode.intValue == 0 && id != null) {
            if (selectedIds.contains(id)) selectedIds.remove(id) else selectedIds.add(id)
            if (selectedIds.isEmpty()) isSelecting.value = false
        } else {
            onSelect(hike)
        }
    }
}
