/*
 * Creates a timestamped JPEG file in the app cache, exposes it through FileProvider, records its
 * content URI and launches the given launcher with that URI. classId 0 uses the ".fileprovider"
 * authority and a "photo_" file name; any other value uses ".provider" and an
 * "orienteering_punch_" file name.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File

class DashboardPhotoCaptureAction(
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val state: MutableState<Uri?>,
    private val classId: Int
) : () -> Unit {
    override fun invoke(): Unit {
        when (classId) {
            0 -> {
                val file = File(context.cacheDir, "photo_${System.currentTimeMillis()}.jpg")
                val uri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    file)
                // The URI is stored before launching so the caller can find the written file once
                // the Boolean result arrives.
                state.value = uri
                launcher.launch(uri)
            }
            else -> {
                val file = File(context.cacheDir, "orienteering_punch_${System.currentTimeMillis()}.jpg")
                val uri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.provider",
                    file
                )
                state.value = uri
                launcher.launch(uri)
            }
        }
    }

}
