package com.example.isomaps.components

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent

/**
 * Keeps the selected chip of a horizontally scrolled row centred. Returns the callback each chip
 * reports its layout to (index, coordinates) and the callback of the visible row (viewport);
 * whenever [selectedIndex] changes, or the chip positions arrive, [scrollState] scrolls so the
 * selected chip's centre sits at the viewport's centre (clamped to the scroll range).
 */
@Composable
fun rememberCenterOnSelection(
    scrollState: ScrollState,
    selectedIndex: Int,
): Pair<(Int, LayoutCoordinates) -> Unit, (LayoutCoordinates) -> Unit> {
    // index -> (x in the row content, width), both in px.
    val chips: SnapshotStateMap<Int, Pair<Int, Int>> = remember { mutableStateMapOf() }
    val viewportWidth = remember { mutableIntStateOf(0) }
    val target = chips[selectedIndex]
    LaunchedEffect(selectedIndex, target, viewportWidth.intValue) {
        val (x, w) = target ?: return@LaunchedEffect
        if (viewportWidth.intValue <= 0) return@LaunchedEffect
        val wanted = (x + w / 2 - viewportWidth.intValue / 2).coerceIn(0, scrollState.maxValue)
        scrollState.animateScrollTo(wanted)
    }
    val onChip: (Int, LayoutCoordinates) -> Unit = remember {
        { index, coords ->
            val entry = coords.positionInParent().x.toInt() to coords.size.width
            if (chips[index] != entry) chips[index] = entry
        }
    }
    val onViewport: (LayoutCoordinates) -> Unit = remember {
        { coords -> viewportWidth.intValue = coords.size.width }
    }
    return onChip to onViewport
}
