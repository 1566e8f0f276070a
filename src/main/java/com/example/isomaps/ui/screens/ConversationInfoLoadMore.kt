package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState

// True once the list is scrolled near its end while more items remain and nothing is loading.
internal fun shouldLoadMore(listState: LazyListState, items: List<*>, total: Int, loading: Boolean): Boolean {
    // No visible items count as index 0. With 20 items, loading starts once index 15 is visible;
    // with 5 or fewer items it starts at once.
    val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
    return lastVisibleIndex >= items.size - 5 && items.size < total && !loading
}

// Grid variant of the above, with a slightly larger look-ahead.
internal fun shouldLoadMore(gridState: LazyGridState, items: List<*>, total: Int, loading: Boolean): Boolean {
    val lastVisibleIndex = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
    // With 20 items, loading starts from index 14.
    return lastVisibleIndex >= items.size - 6 && items.size < total && !loading
}
