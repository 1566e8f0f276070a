/*
 * Reads a picked track file and writes its contents into the add-outing wizard's Compose state.
 * `invoke` wraps `importTrace` so that any failure other than cancellation becomes a logged error
 * plus a toast, and `traceLoading` is reset in every case. `importTrace` takes one of two paths. A
 * file with at least two points is applied as a trace through `applyTrace`, followed by its
 * session if it has one. Otherwise only the session data goes through `applySession`. On both
 * paths the file's title fills the wizard title only when the user left it blank.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.isomaps.util.AppLog
import com.isomaps.R
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope

/**
 * Imports a picked GPX/FIT file and fills the wizard state:
 * track items, title (if empty), and either the trace stats or the session data.
 */
internal class TraceImportAction(
    private val context: Context,
    private val uri: Uri,
    private val sports: MutableState<List<com.example.isomaps.model.Activity>>,
    private val selectedActivityId: MutableState<Int?>,
    private val trace: MutableState<GpxImportPayload?>,
    private val distanceKmText: MutableState<String>,
    private val fileDurationSec: MutableState<Long?>,
    private val durationDaysText: MutableState<String>,
    private val durationHoursText: MutableState<String>,
    private val durationMinutesText: MutableState<String>,
    private val poolLengthM: MutableState<Double?>,
    private val fitLengths: MutableState<List<Double>>,
    private val title: MutableState<String>,
    private val traceStats: MutableState<ManualTraceStats?>,
    private val dateEditedByUser: MutableState<Boolean>,
    private val startMillis: MutableState<Long>,
    private val dateFromTrace: MutableState<Long?>,
    private val traceLoading: MutableState<Boolean>,
) {
    /**
     * Expected to run in a coroutine. It returns normally after an import failure and only
     * rethrows cancellation.
     */
    suspend operator fun invoke() {
        try {
            importTrace()
        } catch (exception: CancellationException) {
            // `CancellationException` is an `Exception`, so this catch must come before the
            // general one. Otherwise cancelling the coroutine would be swallowed and reported as
            // an import failure.
            throw exception
        } catch (exception: Exception) {
            // Any other exception is logged to Sentry and the app log and not rethrown; the user gets a
            // generic error toast.
            val message = "trace import failed: ${exception.message}"
            SentryLogcatAdapter.e("AddOuting", message, exception)
            AppLog.push("E", "AddOuting", message, exception)
            Toast.makeText(context, context.getString(R.string.gpx_import_error), Toast.LENGTH_LONG)
                .show()
        } finally {
            // Runs after success, failure and cancellation alike, so the loading indicator never
            // stays on.
            traceLoading.value = false
        }
    }

    /**
     * A track file carries a trace and/or a session. With at least two points it is
     * applied as a trace (plus its session, if any); otherwise only the session data
     * is applied, provided it has a distance or a duration.
     */
    private suspend fun importTrace() {
        // Only FIT files show the parsing toast, and it appears before the file is loaded.
        if (trackFileExtension(context, uri) == "fit") {
            Toast.makeText(context, context.getString(R.string.file_import_parsing), Toast.LENGTH_SHORT)
                .show()
        }
        // The loader returns three parts: the file's title, its points and an optional session.
        val (trackTitle, points, session) = loadTrackFileWithSession(context, uri)
        // At least two points are needed to treat the file as a trace. With fewer, control falls
        // through to the session-only checks below.
        if (points.size >= 2) {
            // The payload's session is left null; session data is applied separately below.
            // `coroutineScope` returns only once any coroutines started inside it have finished,
            // and an exception inside it reaches `invoke`'s handler.
            val payload = GpxImportPayload(
                title = trackTitle,
                items = coroutineScope { buildTrackItems(points, context) },
                session = null,
            )
            applyTrace(
                trace,
                traceStats,
                fileDurationSec,
                durationDaysText,
                durationHoursText,
                durationMinutesText,
                dateEditedByUser,
                startMillis,
                dateFromTrace,
                payload,
            )
            // A title the user has typed is kept; only a blank title is replaced, and only by a
            // non-blank file title.
            if (title.value.isBlank() && trackTitle.isNotBlank()) {
                title.value = trackTitle
            }
            // The session is applied after the trace, so any state both of them set ends up
            // holding the session's value.
            session?.let {
                applySession(
                    sports,
                    selectedActivityId,
                    trace,
                    distanceKmText,
                    fileDurationSec,
                    durationDaysText,
                    durationHoursText,
                    durationMinutesText,
                    poolLengthM,
                    fitLengths,
                    it,
                )
            }
            // Returning here keeps the trace path from also running the session-only path.
            return
        }
        // No usable points and no session means there is nothing to import.
        if (session == null) {
            Toast.makeText(context, context.getString(R.string.gpx_import_empty), Toast.LENGTH_LONG)
                .show()
            return
        }
        // A session with neither a distance nor a duration counts as empty, just like a missing
        // session.
        if (session.distanceM == null && session.durationS == null) {
            Toast.makeText(context, context.getString(R.string.gpx_import_empty), Toast.LENGTH_LONG)
                .show()
            return
        }
        applySession(
            sports,
            selectedActivityId,
            trace,
            distanceKmText,
            fileDurationSec,
            durationDaysText,
            durationHoursText,
            durationMinutesText,
            poolLengthM,
            fitLengths,
            session,
        )
        // On the session-only path, the title is filled after the session data has been applied.
        if (title.value.isBlank() && trackTitle.isNotBlank()) {
            title.value = trackTitle
        }
    }
}
