/*
 * Handles the list of URIs returned by a photo picker. It logs the count and the URIs, and for a
 * non-empty list starts createShare in the given scope, passing the activity id, API service,
 * context, the URIs and both state holders.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.PublicShareResponse
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.createShare
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PhotoPickerResultHandler(
    private val scope: CoroutineScope,
    private val apiService: ApiService,
    private val context: Context,
    private val activityId: Int,
    private val statusState: MutableState<String?>,
    private val resultState: MutableState<PublicShareResponse?>,
) : (List<Uri>) -> Unit {
    override fun invoke(uris: List<Uri>) {
        AppLog.push("D", "PhotoGallery", "Picker returned ${uris.size} uris: $uris", null)
        // An empty list ends here, so no coroutine is started and neither state is touched.
        if (uris.isEmpty()) return
        // invoke returns at once; the share runs in the caller's scope and stops if that scope is
        // cancelled.
        scope.launch {
            createShare(
                activityId = activityId,
                apiService = apiService,
                context = context,
                statusState = statusState,
                uris = uris,
                resultState = resultState,
            )
        }
    }
}
