/*
 * Draws the body of the activities screen: a scrollable strip of tabs, an action row for
 * selecting, merging and comparing hikes, and a pull-to-refresh hike list. ActivitiesScreenContent
 * keeps no state of its own. Every flag and list is a state holder passed in by the caller, so
 * reads during composition trigger recomposition and writes from click handlers reach the caller.
 * The edit button on tab 0 turns selection mode on or off. Compare goes through startCompare,
 * merge only raises showMergeDialog, and refresh asks the view model for a forced fetch of the
 * current tab.
 */
package com.example.isomaps.ui.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.example.isomaps.model.Hike
import com.example.isomaps.viewmodel.ActivitiesViewModel

/**
 * Most parameters are shared state holders rather than plain values; the class reads them while
 * composing and writes selection, compare, filter and dialog flags on clicks.
 */
class ActivitiesScreenContent(
    private val viewModel: ActivitiesViewModel,
    private val selectedTab: MutableIntState,
    private val tabs: List<String>,
    private val selectedHikeIds: SnapshotStateList<Int>,
    private val compareAllowed: Boolean,
    private val onCompareBlocked: () -> Unit,
    private val selectionMode: MutableState<Boolean>,
    private val showFilters: MutableState<Boolean>,
    private val hikes: MutableState<List<Hike>>,
    private val compareHikes: MutableState<List<Hike>>,
    private val showCompare: MutableState<Boolean>,
    private val isMerging: State<Boolean>,
    private val showMergeDialog: MutableState<Boolean>,
    private val isRefreshing: MutableState<Boolean>,
    private val listState: LazyListState,
    private val onAddClick: () -> Unit,
    private val onImportClick: () -> Unit,
    private val currentUserId: String,
    private val currentUserName: String,
    private val usesImperial: Boolean,
    private val onHikeClick: (Hike) -> Unit,
    private val expandedHikeId: MutableState<String?>
) {
    /**
     * Declared as operator invoke so callers can call an instance like a composable with the
     * scaffold padding; the opt-in covers PullToRefreshBox.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Padding goes on the outer box once, so both the shadow strip and the column start below
        // the bar.
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // Thin shadow under the top bar, drawn above the content
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .align(Alignment.TopCenter)
                    .zIndex(1f)
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Black.copy(alpha = 0.08f), Color.Transparent)
                        )
                    )
            )
            Column(modifier = Modifier.fillMaxSize()) {
                // Scrolls horizontally so that a long list of tab labels scrolls instead of being
                // squeezed or cut off.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // A tab is identified only by its index, and the same index is passed to
                    // fetchHikes on refresh, so the order of tabs must match the tab numbers
                    // fetchHikes expects.
                    tabs.forEachIndexed { index, label ->
                        val selected = selectedTab.intValue == index
                        Surface(
                            onClick = { selectedTab.intValue = index },
                            shape = RoundedCornerShape(8.dp),
                            color = if (selected) Color(0xFF649696) else MaterialTheme.colorScheme.surfaceVariant
                        ) {
                            Text(
                                text = label,
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                                color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (selectionMode.value) {
                        // Looks selected ids up in the current hikes list, so an id with no
                        // matching hike drops out, and orders the result by the date string.
                        val sortedHikes = hikes.value
                            .filter { selectedHikeIds.contains(it.id) }
                            .sortedBy { it.date }
                        // Selected hikes recorded on more than one day
                        val spansSeveralDays = sortedHikes
                            .mapNotNull { it.date?.take(10) }
                            .toSet().size > 1
                        // Counts sortedHikes, not the selected ids, and allows 2 to 8 inclusive.
                        val canCompare = sortedHikes.size in 2..8
                        // Picks which action is the main button: if the selection covers several
                        // days, Compare is the text button and merge becomes an icon; otherwise
                        // Merge is the text button and compare is the check icon.
                        if (spansSeveralDays) {
                            Button(
                                onClick = { startCompare(sortedHikes) },
                                enabled = canCompare,
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFFEC672E),
                                    disabledContainerColor = Color(0xFFBDBDBD)
                                ),
                                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
                            ) {
                                // The count shown is the number of selected ids, which can be
                                // larger than sortedHikes when some ids are not in the current
                                // hikes list.
                                Text("Compare (${selectedHikeIds.size})")
                            }
                            // Merge is gated on the raw id count (at least 2) and on no merge
                            // being in progress; it does not use canCompare or the 8-hike cap.
                            IconButton(
                                onClick = { showMergeDialog.value = true },
                                modifier = Modifier.size(36.dp),
                                enabled = selectedHikeIds.size >= 2 && !isMerging.value
                            ) {
                                Icon(Icons.Default.Add, contentDescription = null)
                            }
                        } else {
                            // Same merge rule as the icon in the other branch: at least two
                            // selected ids and isMerging false.
                            Button(
                                onClick = { showMergeDialog.value = true },
                                enabled = selectedHikeIds.size >= 2 && !isMerging.value,
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFFEC672E),
                                    disabledContainerColor = Color(0xFFBDBDBD)
                                ),
                                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
                            ) {
                                Text("Merge (${selectedHikeIds.size})")
                            }
                            // The compare icon uses the same startCompare path and the same 2 to 8
                            // rule as the Compare button.
                            IconButton(
                                onClick = { startCompare(sortedHikes) },
                                modifier = Modifier.size(36.dp),
                                enabled = canCompare
                            ) {
                                Icon(Icons.Default.Check, contentDescription = null)
                            }
                        }
                    }
                    Spacer(Modifier.weight(1f))
                    // The selection toggle appears only on tab 0, while the filter button below is
                    // shown on every tab.
                    if (selectedTab.intValue == 0) {
                        // Clears the ids before flipping the mode, so entering and leaving
                        // selection mode both start from an empty selection.
                        IconButton(
                            onClick = {
                                selectedHikeIds.clear()
                                selectionMode.value = !selectionMode.value
                            },
                            modifier = Modifier.size(36.dp)
                        ) {
                            Icon(
                                if (selectionMode.value) Icons.Default.Close else Icons.Default.Edit,
                                contentDescription = null
                            )
                        }
                    }
                    // Only opens the filters; nothing in this class sets showFilters back to
                    // false.
                    IconButton(
                        onClick = { showFilters.value = true },
                        modifier = Modifier.size(36.dp)
                    ) {
                        Icon(Icons.Default.MoreVert, contentDescription = null)
                    }
                }
                // A pull always forces a fetch for the tab selected at that moment; this class
                // only reads isRefreshing and never sets it.
                PullToRefreshBox(
                    isRefreshing = isRefreshing.value,
                    onRefresh = { viewModel.fetchHikes(selectedTab.intValue, forceRefresh = true) },
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Arguments are positional, so their order must match the parameter order of
                    // ActivitiesList exactly.
                    ActivitiesList(
                        listState,
                        hikes,
                        isRefreshing,
                        selectedTab,
                        onAddClick,
                        onImportClick,
                        currentUserId,
                        currentUserName,
                        viewModel,
                        usesImperial,
                        selectionMode,
                        onHikeClick,
                        selectedHikeIds,
                        expandedHikeId
                    )
                }
            }
        }
    }

    /**
     * Switches the screen from selection to comparison using the sorted hikes computed during
     * composition.
     */
    private fun startCompare(sortedHikes: List<Hike>) {
        // When comparing is not allowed, only the callback runs; the selection and selection mode
        // stay as they are, so the user keeps their picks.
        if (!compareAllowed) {
            onCompareBlocked()
            return
        }
        // sortedHikes is a new list built by filter and sortedBy, so clearing selectedHikeIds
        // afterwards does not empty the hikes handed to the compare view.
        compareHikes.value = sortedHikes
        showCompare.value = true
        // Leaving selection mode and clearing the ids together puts the action row back in its
        // idle state.
        selectionMode.value = false
        selectedHikeIds.clear()
    }
}
