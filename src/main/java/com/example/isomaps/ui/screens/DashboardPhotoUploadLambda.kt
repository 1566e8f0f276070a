/*
 * Handles a confirmed photo upload: it closes the upload dialog, then starts the view model's
 * upload in viewModelScope with the chosen image, text fields and coordinates.
 */
package com.example.isomaps.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.DashboardViewModelUploadPhoto
import kotlinx.coroutines.launch

class DashboardPhotoUploadLambda(
    val viewModel: DashboardViewModel,
    val showUploadDialog: MutableState<Boolean>
) : (Uri, String, String, String, Double, Double) -> Unit {

    override fun invoke(uri: Uri, title: String, description: String, weather: String, latitude: Double, longitude: Double) {
        // The dialog is hidden first, so it closes at once instead of waiting for the upload
        // coroutine.
        showUploadDialog.value = false
        viewModel.viewModelScope.launch(block = DashboardViewModelUploadPhoto(viewModel, title, description, weather, latitude, longitude, uri, null))
    }
}
