/*
 * Turns the add-outing wizard's Compose state into a saved outing and reacts to the result. The
 * constructor keeps references to the wizard's MutableState holders, so `invoke` reads whatever
 * values they hold at the moment it runs, not when the action was built. `invoke` resolves the
 * title and duration, hands everything to `saveManualOuting`, then clears `isSaving`. After that
 * it either reports an error, opens an existing duplicate, or records the last used sport, sets
 * the shared `needsListRefresh` flag and opens the new activity.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Activity
import com.example.isomaps.model.SessionType
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.SecurePrefs

/** Saves the manual outing from the wizard state and opens the resulting activity. */
internal class SaveOutingAction(
    private val context: Context,
    private val api: ApiService,
    private val sport: Activity,
    private val sessionApplies: Boolean,
    private val selectedSport: Activity?,
    private val errorString: String,
    private val duplicateString: String,
    private val onOpenActivity: (activityId: Int) -> Unit,
    private val savedString: String,
    private val title: MutableState<String>,
    private val startMillis: MutableState<Long>,
    private val fileDurationSec: MutableState<Long?>,
    private val durationDaysText: MutableState<String>,
    private val durationHoursText: MutableState<String>,
    private val durationMinutesText: MutableState<String>,
    private val trace: MutableState<GpxImportPayload?>,
    private val traceStats: MutableState<ManualTraceStats?>,
    private val distanceKmText: MutableState<String>,
    private val elevationGainText: MutableState<String>,
    private val visibility: MutableState<String>,
    private val selectedSessionType: MutableState<SessionType>,
    private val privateNote: MutableState<String>,
    private val poolLengthM: MutableState<Double?>,
    private val pickedMedia: MutableState<List<Uri>>,
    private val isSaving: MutableState<Boolean>,
    private val saveError: MutableState<String?>,
) {
    /**
     * Suspending, so it must run in a coroutine. Each state holder is read once while the request
     * is being built.
     */
    suspend operator fun invoke() {
        // A blank or whitespace-only title falls back to the sport's name.
        val resolvedTitle = title.value.ifBlank { sport.name }

        // The file's duration wins; otherwise the manually entered days/hours/minutes.
        val durationSeconds =
            fileDurationSec.value
                ?: run {
                    // Empty or non-numeric fields count as zero. For example, 1 day, 2 h and 30
                    // min gives 86400 + 7200 + 1800 = 95400 s. A total of zero or less becomes
                    // null, so no duration is sent.
                    val days = durationDaysText.value.toLongOrNull() ?: 0L
                    val hours = durationHoursText.value.toLongOrNull() ?: 0L
                    val minutes = durationMinutesText.value.toLongOrNull() ?: 0L
                    (days * 86400L + hours * 3600L + minutes * 60L)
                        .takeIf { it > 0L }
                }

        // The start time is clamped to now, so a future value is never sent. Distance and
        // elevation become null when they are not numbers. The session type is sent only when
        // `sessionApplies` is true. A note that is whitespace only becomes null. Pool length is
        // sent only when the selected sport's slug is "swimming".
        val outcome =
            saveManualOuting(
                context = context,
                api = api,
                sport = sport,
                title = resolvedTitle,
                startMillis = startMillis.value.coerceAtMost(System.currentTimeMillis()),
                durationSeconds = durationSeconds,
                track = trace.value,
                traceStats = traceStats.value,
                distanceKm = distanceKmText.value.toDoubleOrNull(),
                elevationGainM = elevationGainText.value.toDoubleOrNull(),
                visibility = visibility.value,
                sessionType = if (sessionApplies) selectedSessionType.value.apiValue else null,
                privateComment = privateNote.value.trim().ifEmpty { null },
                poolLengthM = if (selectedSport?.slug == "swimming") poolLengthM.value else null,
                media = pickedMedia.value,
            )

        // This is cleared on every outcome, before branching, so the saving state always ends once
        // the call returns.
        isSaving.value = false
        when {
            // A null outcome counts as failure. Only `saveError` is set; there is no toast and no
            // navigation.
            outcome == null -> saveError.value = errorString
            // For a duplicate, the returned activity id is opened. This path skips saving the last
            // used sport and the list refresh flag.
            outcome.duplicate -> {
                Toast.makeText(context, duplicateString, Toast.LENGTH_LONG).show()
                onOpenActivity(outcome.activityId)
            }
            else -> {
                // Remember the last used sport.
                selectedSport?.let { used ->
                    SecurePrefs.get(context).edit().putInt("lastUsedActivityId", used.id).apply()
                }
                // Mark the home activity list for a refetch.
                needsListRefresh = true
                // Only this path stores `lastUsedActivityId` and sets `needsListRefresh` before
                // showing the short success toast.
                Toast.makeText(context, savedString, Toast.LENGTH_SHORT).show()
                onOpenActivity(outcome.activityId)
            }
        }
    }
}
