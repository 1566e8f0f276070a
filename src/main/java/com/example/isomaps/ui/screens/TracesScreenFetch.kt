/*
 * Triggers four folder and share loads on the view model, in the listed order, when this
 * composable first enters composition.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.example.isomaps.viewmodel.FoldersViewModel

@Composable
private fun LoadFoldersAndShares(
    foldersViewModel: FoldersViewModel,
) {
    // The constant Unit key keeps recompositions from relaunching the loads.
    LaunchedEffect(Unit) {
        foldersViewModel.fetchFolders()
        foldersViewModel.fetchPublicFolders()
        foldersViewModel.fetchFavoriteFolders()
        foldersViewModel.fetchReceivedShares()
    }
}
