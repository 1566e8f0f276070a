/*
 * Draws a three-row snapping wheel over a list of labels and keeps it in step with an index held
 * by the caller. The remembered list state is what both sides share: one effect watches its first
 * visible item and reports changes through onSelect, another scrolls it when the caller's index
 * changes, and each row reads it to style itself. Because the list is padded by one row above and
 * below, the first visible item is the one sitting in the middle slot.
 */
package com.example.isomaps.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.theme.Tokens
import kotlinx.coroutines.flow.distinctUntilChanged

private val WHEEL_ROW_HEIGHT = 40.dp

/**
 * Vertical wheel of [labels]: three rows visible, the middle one is the selection. Scrolling
 * snaps to a row and reports its index through [onSelect]; tapping a row scrolls it to the middle.
 */
@Composable
fun ActivityWheelPicker(
    labels: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier? = Modifier,
) {
    // The start index is clamped into the label range; with no labels the upper bound is raised to
    // 0 so coerceIn still gets a valid range, and with three labels an index of 5 starts at 2.
    val state = rememberLazyListState(initialFirstVisibleItemIndex = selectedIndex.coerceIn(0, (labels.size - 1).coerceAtLeast(0)))
    // Read inside the collector so the comparison sees the latest index without restarting the
    // flow.
    val currentSelectedIndex by rememberUpdatedState(selectedIndex)
    LaunchedEffect(state, labels) {
        // Only index changes that differ from what the caller already holds are reported, so
        // scrolling to the caller's own index does not echo back through onSelect.
        snapshotFlow { state.firstVisibleItemIndex }
            .distinctUntilChanged()
            .collect { if (it in labels.indices && it != currentSelectedIndex) onSelect(it) }
    }
    // Runs again on each new index and is skipped when it is out of range or already at the top
    // slot.
    LaunchedEffect(selectedIndex) {
        if (selectedIndex in labels.indices && state.firstVisibleItemIndex != selectedIndex) {
            state.animateScrollToItem(selectedIndex)
        }
    }
    LazyColumn(
        state = state,
        modifier = (modifier ?: Modifier).height(WHEEL_ROW_HEIGHT * 3).fillMaxWidth(),
        contentPadding = PaddingValues(vertical = WHEEL_ROW_HEIGHT),
        flingBehavior = rememberSnapFlingBehavior(state),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With the one-row padding, the first visible item is the middle row, so this marks the
        // selection.
        itemsIndexed(labels) { index, label ->
            val selected = index == state.firstVisibleItemIndex
            Box(
                Modifier
                    .height(WHEEL_ROW_HEIGHT)
                    .fillMaxWidth()
                    .clickable { onSelect(index) }
                    .alpha(if (selected) 1f else 0.4f),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    label,
                    color = Tokens.Colors.ink,
                    fontSize = Tokens.Typo.body,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
    }
}
