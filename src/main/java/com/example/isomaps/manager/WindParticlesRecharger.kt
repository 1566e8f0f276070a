package com.example.isomaps.manager

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.isomaps.ui.screens.GpxImportPayload
import com.example.isomaps.ui.screens.loadTrackFileWithSession
import com.example.isomaps.util.AppLog
import com.isomaps.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine of a picked track file's import (started with `launch` by ARPeaksInitAction): reads
 * the file, then hands the trace to [trace]. [generation] is this import's number and
 * [latestGeneration][0] the newest one started: an import overtaken by a newer pick drops its
 * result. [loading] is true while the file is read; a failure's message goes to [error].
 */
class WindParticlesRecharger(
    private val context: Context,
    private val uri: Uri,
    private val generation: Int,
    private val latestGeneration: IntArray,
    private val trace: MutableState<Any?>,
    private val loading: MutableState<Any?>,
    private val error: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        loading.value = true
        error.value = null
        try {
            val (title, points, _) = loadTrackFileWithSession(context, uri)
            if (latestGeneration[0] != generation) return
            // At least two points are needed to form a track.
            if (points.size < 2) {
                error.value = context.getString(R.string.gpx_import_empty)
                Toast.makeText(context, R.string.gpx_import_empty, Toast.LENGTH_LONG).show()
            } else {
                trace.value = GpxImportPayload(title, points)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.push("E", "TRACK", "track import failed: ${e.message}", e)
            if (latestGeneration[0] == generation) {
                error.value = e.message
                Toast.makeText(context, R.string.gpx_import_error, Toast.LENGTH_LONG).show()
            }
        } finally {
            if (latestGeneration[0] == generation) loading.value = false
        }
    }
}
