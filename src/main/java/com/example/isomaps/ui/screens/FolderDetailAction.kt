/*
 * Wraps reloading a folder and toggling a hike's favorite as no-argument callbacks that hold the
 * view model and an id.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.viewmodel.FoldersViewModel

internal fun folderDetailAction(viewModel: FoldersViewModel, folderId: Int): () -> Unit {
    return { viewModel.fetchFolderDetail(folderId) }
}

internal fun folderFavoriteAction(viewModel: FoldersViewModel, hikeId: Int): () -> Unit {
    return { viewModel.toggleFavorite(hikeId) }
}
