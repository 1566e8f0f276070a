package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.example.isomaps.model.Hike
import com.example.isomaps.model.geometryPoints
import com.isomaps.R
import java.io.File

/**
 * The "export_dialog" destination, opened by the activity detail's "Share as story": the share
 * images of the activity that the detail put in the shared view model ([HikeShareImagesEffect]:
 * a square post and a story, each with and without the default gradient). The picked one is
 * shared as a PNG through the FileProvider. Without an activity there is nothing to share.
 */
@Composable
fun ActivityShareImagesDialog(hike: Hike?, usesImperial: Boolean, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val variants = listOf(
        remember { mutableStateOf<Bitmap?>(null) }, remember { mutableStateOf<Bitmap?>(null) },
        remember { mutableStateOf<Bitmap?>(null) }, remember { mutableStateOf<Bitmap?>(null) },
    )
    // The story with the default gradient is picked first.
    val picked = remember { mutableIntStateOf(2) }
    if (hike != null) {
        val points = remember(hike) { hike.points?.takeIf { it.isNotEmpty() } ?: hike.geometryPoints() }
        // The builder's fourth argument is the miles flag: the units setting goes there.
        HikeShareImagesEffect(context, hike, points, usesImperial, variants[0], variants[1], variants[2], variants[3])
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.activity_share_story)) },
        text = {
            if (hike == null) {
                Text(stringResource(R.string.gpx_route_unavailable))
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (row in listOf(listOf(2, 3), listOf(0, 1))) {
                        Text(stringResource(if (row[0] == 2) R.string.stats_share_format_story else R.string.stats_share_format_square))
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            for (i in row) ShareImageChoice(variants[i], i, picked)
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(enabled = hike != null && variants[picked.intValue].value != null, onClick = {
                shareImageFile(context, variants[picked.intValue].value!!, "activity_${hike!!.id}_share.png")
                onDismiss()
            }) { Text(stringResource(R.string.activity_share)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.btn_cancel)) } },
    )
}

/** One share image, framed when it is the picked one; a spinner until it is built. */
@Composable
private fun ShareImageChoice(image: MutableState<Bitmap?>, index: Int, picked: androidx.compose.runtime.MutableIntState) {
    val frame = if (picked.intValue == index) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    Box(Modifier.size(100.dp, 160.dp).border(frame).clickable { picked.intValue = index }.padding(4.dp), contentAlignment = Alignment.Center) {
        val bitmap = image.value
        if (bitmap == null) CircularProgressIndicator(Modifier.size(24.dp))
        else Image(bitmap.asImageBitmap(), contentDescription = "share image ${index + 1}", modifier = Modifier.height(150.dp))
    }
}

/** Writes [image] to the cache (share/[name]) and offers it to the apps that take an image. */
internal fun shareImageFile(context: Context, image: Bitmap, name: String) {
    val dir = File(context.cacheDir, "share").apply { mkdirs() }
    val file = File(dir, name)
    file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
    val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    val send = Intent(Intent.ACTION_SEND).setType("image/png")
        .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Offers the GPX file of trace [id] written to the cache (share/trace_<id>.gpx) to the apps that take one. */
internal fun shareGpxCacheFile(context: Context, id: Int) {
    val file = File(File(context.cacheDir, "share"), "trace_$id.gpx")
    if (!file.exists()) return
    val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    val send = Intent(Intent.ACTION_SEND).setType("application/gpx+xml")
        .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
