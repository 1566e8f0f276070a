package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyListState

class ChatDetailScreenKtExternalSyntheticLambda89(
    val listState: LazyListState,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        val state = listState
        return when (kind) {
            // True once the fourth item (index 3) is the first visible one.
            0 -> state.firstVisibleItemIndex > 2
            // With nothing visible the index falls back to 0, so a list of three or fewer items
            // always counts as near the end.
            1 -> {
                // True once the last visible item is within three of the end of the list.
                val item = state.layoutInfo.visibleItemsInfo.lastOrNull()
                (item?.index ?: 0) >= state.layoutInfo.totalItemsCount - 3
            }
            else -> state.layoutInfo.visibleItemsInfo.lastOrNull()?.index
        }
    }
}
