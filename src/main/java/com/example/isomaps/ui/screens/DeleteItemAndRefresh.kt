package com.example.isomaps.ui.screens

import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.FoldersViewModel

// Delete item from folder then refresh folder detail, also when the delete fails
internal suspend fun deleteItemAndRefresh(
    isTrace: Boolean,
    api: ApiService,
    hikeId: Int,
    vm: FoldersViewModel,
    folderId: Int
) {
    // The detail is refetched whether the delete succeeds or fails, so the list resyncs either
    // way.
    try {
        if (isTrace) api.hikeApi.deleteTrace(hikeId)
        else api.hikeApi.deleteHike(hikeId)
        vm.fetchFolderDetail(folderId)
    } catch (e: Exception) {
        // This runs for any Exception, including one thrown by the first refetch.
        vm.fetchFolderDetail(folderId)
    }
}
