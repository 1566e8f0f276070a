package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import com.example.isomaps.viewmodel.FoldersViewModel

import kotlinx.coroutines.flow.FlowCollector

// Collects the loadMore Flow: loads next page of hikes when the last item is visible.
class FolderLoadMoreCollector(
    private val vm: FoldersViewModel,
    private val folderId: Int,
    private val sortOrder: MutableState<String>,
) : FlowCollector<Boolean> {
    /**
     * A true value means the last item is visible. A false value does nothing.
     */
    override suspend fun emit(value: Boolean) {
        // A request is made only when pages remain. For example, page 3 of 3 makes no call.
        if (value && vm.itemsCurrentPage < vm.itemsLastPage) {
            // loadMoreItems skips when a page is already loading or the last page is reached
            vm.loadMoreItems(folderId, sortOrder.value)
        }
    }
}
