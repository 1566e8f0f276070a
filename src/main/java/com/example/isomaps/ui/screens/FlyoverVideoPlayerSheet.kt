/*
 * Downloads a rendered flyover video into the app cache and shows it in a bottom sheet, and can
 * share the file afterwards. FlyoverVideoPlayerSheet keeps the file, error flag and progress in
 * state keyed on the url. It starts the download in an effect. downloadFlyoverVideo fills these in
 * as it goes, and the content object built from them draws the sheet.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import com.example.isomaps.ui.theme.IsomapsOrange
import com.example.isomaps.ui.theme.IsomapsRed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Accent colours of the flyover sheets (the brand orange and red). */
val FlyoverOrange = IsomapsOrange
val FlyoverRed = IsomapsRed

/** Shares the downloaded flyover video through the app's file provider. */
internal fun shareVideo(context: Context, videoFile: MutableState<File?>) {
    val file = videoFile.value ?: return
    // The authority is the package name plus ".provider", and a FileProvider with that authority
    // must be declared for the app.
    val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    // The read-grant flag lets the chosen app open the content URI.
    val send = Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // The NEW_TASK flag allows starting the chooser from a context that is not an Activity.
    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Downloads [url] into the cache, reporting progress (0..1); null on a network error. */
private suspend fun downloadFlyoverVideo(context: Context, url: String, onProgress: (Float) -> Unit): File? = withContext(Dispatchers.IO) {
    try {
        // The name comes from the url's hash read as unsigned, so a hash of -1 becomes 4294967295
        // and the name never has a minus sign. The same url always maps to the same file.
        val target = File(context.cacheDir, "flyover_" + url.hashCode().toUInt() + ".mp4")
        // A non-empty file from an earlier download is reused without any network call.
        if (target.exists() && target.length() > 0) return@withContext target
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { resp ->
            val body = resp.body ?: return@withContext null
            if (!resp.isSuccessful) return@withContext null
            val total = body.contentLength()
            // Bytes go to a ".part" file that is renamed only after the stream ends. A
            // half-finished download therefore never passes the cache check above.
            val tmp = File(target.path + ".part")
            tmp.outputStream().use { out ->
                body.byteStream().use { input ->
                    val buf = ByteArray(64 * 1024)
                    var done = 0L
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done += n
                        // Progress is reported only when the length is known. With 32 MB total and
                        // 8 MB read, it reports 0.25. An unknown length gives -1, so no progress
                        // is reported.
                        if (total > 0) onProgress(done.toFloat() / total)
                    }
                }
            }
            tmp.renameTo(target)
            target
        }
    } catch (e: Exception) {
        // Any failure, including a file error, comes back as null, which the sheet shows as a
        // network error.
        null
    }
}

/** Bottom sheet that downloads and plays a rendered flyover video, with a share button (push `flyover_video`). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FlyoverVideoPlayerSheet(url: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Keying on url resets the file, error flag and progress whenever a different video is opened.
    val videoFile = remember(url) { mutableStateOf<File?>(null) }
    val hasNetworkError = remember(url) { mutableStateOf(false) }
    val progress = remember(url) { mutableFloatStateOf(0f) }
    // A new url cancels the running download and starts a new one.
    LaunchedEffect(url) {
        val file = downloadFlyoverVideo(context, url) { progress.floatValue = it }
        if (file != null) videoFile.value = file else hasNetworkError.value = true
    }
    val content = remember(url) { FlyoverVideoPlayerContent(FlyoverOrange, videoFile, context, onDismiss, hasNetworkError, progress) }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        with(content) { Content() }
    }
}
