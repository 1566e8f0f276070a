package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.FileProvider
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.SharesViewModelCreateShare2
import com.isomaps.R
import kotlinx.coroutines.launch
import java.io.File

/**
 * The "export_dialog" destination (the activity detail's GPX export): the activity that the detail
 * put in the shared view model is saved as a GPX file where the user picks ([GpxExporter], the
 * system's document picker), or written to the cache and shared through the FileProvider
 * ([SharesViewModelCreateShare2], kind 4). Without an activity there is nothing to export.
 */
@Composable
fun ExportGpxDialog(hike: Hike?, api: ApiService, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val pendingGpx = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf<Any?>(false) }
    val exporting = remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/gpx+xml")) { uri ->
        if (uri != null) {
            runCatching { context.contentResolver.openOutputStream(uri)?.use { it.write(pendingGpx.value.toByteArray()) } }
            onDismiss()
        }
    }
    val id = hike?.id
    val working = exporting.value || busy.value == true
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.export_gpx)) },
        text = { if (working) CircularProgressIndicator() else Text(hike?.name ?: stringResource(R.string.gpx_route_unavailable)) },
        confirmButton = {
            TextButton(enabled = id != null && !working, onClick = {
                exporting.value = true
                scope.launch { GpxExporter(api, id!!, hike.points.orEmpty(), context, hike, launcher, pendingGpx, exporting).exportHikeGeometry() }
            }) { Text(stringResource(R.string.export_gpx)) }
        },
        dismissButton = {
            TextButton(enabled = id != null && !working, onClick = {
                scope.launch(block = SharesViewModelCreateShare2(api, id!!, emptyList<Any>(), context, { shareGpxCacheFile(context, id); onDismiss() }, busy, 4))
            }) { Text(stringResource(R.string.traces_share)) }
        },
    )
}

/** Offers the GPX file written to the cache (share/activity_<id>.gpx) to the apps that take one. */
internal fun shareGpxCacheFile(context: Context, id: Int) {
    val file = File(File(context.cacheDir, "share"), "activity_$id.gpx")
    if (!file.exists()) return
    val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    val send = Intent(Intent.ACTION_SEND).setType("application/gpx+xml")
        .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
