/*
 * Turns the flyover render status reported by the server into a ComposerPhase, and keeps polling
 * while a render is in progress. refreshStatus does the first fetch. On its first run it also
 * copies the last render's settings back into the composer and fetches again. It then passes the
 * result to applyStatus, which starts a poller when the phase is Waiting. The poller re-fetches
 * every five seconds until the phase leaves Waiting or its scope is cancelled. Every call shares
 * the caller's MutableState holders, and each fetch reads the settings at that moment.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.FlyoverVideoApi
import com.example.isomaps.network.FlyoverVideoStatusDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Interval between two status polls while a flyover video renders. */
private const val FLYOVER_POLL_MS = 5_000L

/** Maps a server status onto the composer phase: ready with a url → Done, failed → Failed, rendering → Waiting, else Idle. */
internal fun applyStatus(
    phase: MutableState<ComposerPhase>, pollJob: MutableState<Job?>, scope: CoroutineScope, api: FlyoverVideoApi, activityId: Int,
    seconds: MutableState<Int>, musicKey: MutableState<String?>, showTitle: MutableState<Boolean>, showStats: MutableState<Boolean>,
    trimEnds: MutableState<Boolean>, format: MutableState<String>, excludedMedia: MutableState<Set<String>>, status: FlyoverVideoStatusDto,
) {
    val url = status.url
    // The status is lowercased, so "READY" and "ready" map the same way. A finished status with no
    // url becomes Failed. Any unlisted string, for example "cancelled", falls back to Idle.
    phase.value = when (status.status.lowercase()) {
        "done", "ready", "completed" -> if (url != null) ComposerPhase.Done(url) else ComposerPhase.Failed.INSTANCE
        "failed", "error" -> ComposerPhase.Failed.INSTANCE
        "blocked", "forbidden" -> ComposerPhase.Blocked.INSTANCE
        "queued", "pending", "processing", "rendering", "running" -> ComposerPhase.Waiting.INSTANCE
        else -> ComposerPhase.Idle.INSTANCE
    }
    // Only Waiting starts a poller. Every other phase is final until the next refresh.
    if (phase.value is ComposerPhase.Waiting) {
        startPollingIfNeeded(scope, pollJob, api, activityId, seconds, musicKey, showTitle, showStats, trimEnds, format, excludedMedia, phase)
    }
}

/** Polls the render status every few seconds while the phase is Waiting; one poller at a time. */
internal fun startPollingIfNeeded(
    scope: CoroutineScope, pollJob: MutableState<Job?>, api: FlyoverVideoApi, activityId: Int,
    seconds: MutableState<Int>, musicKey: MutableState<String?>, showTitle: MutableState<Boolean>, showStats: MutableState<Boolean>,
    trimEnds: MutableState<Boolean>, format: MutableState<String>, excludedMedia: MutableState<Set<String>>, phase: MutableState<ComposerPhase>,
) {
    // A job that is still running means a poller already exists. A null or finished job lets a new
    // one start, so at most one loop runs per pollJob holder.
    if (pollJob.value?.isActive == true) return
    pollJob.value = scope.launch {
        // The loop checks this condition after each update, so it stops once a poll yields Done,
        // Failed, Blocked or Idle.
        while (isActive && phase.value is ComposerPhase.Waiting) {
            // The delay comes before the fetch because the caller has just fetched a status. The
            // first poll therefore happens five seconds after start.
            delay(FLYOVER_POLL_MS)
            // A failed fetch is skipped and retried after the next delay. If the exception came
            // from cancellation, isActive is now false and the loop ends.
            val status = try { fetchFlyoverStatus(api, activityId, seconds, musicKey, showTitle, showStats, trimEnds, format, excludedMedia) } catch (e: Exception) { continue }
            val url = status.url
            // This uses the same mapping as applyStatus but starts no poller, because this loop is
            // the poller.
            phase.value = when (status.status.lowercase()) {
                "done", "ready", "completed" -> if (url != null) ComposerPhase.Done(url) else ComposerPhase.Failed.INSTANCE
                "failed", "error" -> ComposerPhase.Failed.INSTANCE
                "blocked", "forbidden" -> ComposerPhase.Blocked.INSTANCE
                "queued", "pending", "processing", "rendering", "running" -> ComposerPhase.Waiting.INSTANCE
                else -> ComposerPhase.Idle.INSTANCE
            }
        }
    }
}

/**
 * Booleans are sent as 1/0 and a null music key as an empty string. Excluded ids are sorted as
 * strings before joining, so the same set always gives the same query: {"7","12"} becomes "12,7".
 */
private suspend fun fetchFlyoverStatus(
    api: FlyoverVideoApi, activityId: Int, seconds: MutableState<Int>, musicKey: MutableState<String?>, showTitle: MutableState<Boolean>,
    showStats: MutableState<Boolean>, trimEnds: MutableState<Boolean>, format: MutableState<String>, excludedMedia: MutableState<Set<String>>,
): FlyoverVideoStatusDto = api.getStatus(activityId, seconds.value, musicKey.value ?: "", if (showTitle.value) 1 else 0, if (showStats.value) 1 else 0,
    if (trimEnds.value) 1 else 0, format.value, excludedMedia.value.sorted().joinToString(","))

/**
 * Reads the status for the current settings; the first time ([configRestored] false) the
 * composer's settings are set back to those of the last render.
 */
internal suspend fun refreshStatus(
    activityId: Int, api: FlyoverVideoApi, seconds: MutableState<Int>, musicKey: MutableState<String?>, showTitle: MutableState<Boolean>,
    showStats: MutableState<Boolean>, trimEnds: MutableState<Boolean>, format: MutableState<String>, excludedMedia: MutableState<Set<String>>,
    configRestored: MutableState<Boolean>, phase: MutableState<ComposerPhase>, pollJob: MutableState<Job?>, scope: CoroutineScope,
) {
    // Nothing catches an exception thrown here, so it reaches the caller of refreshStatus.
    var status = fetchFlyoverStatus(api, activityId, seconds, musicKey, showTitle, showStats, trimEnds, format, excludedMedia)
    if (!configRestored.value) {
        // Without last_config the settings stay as they are and the first status is used.
        status.last_config?.let { c ->
            c.seconds?.let { seconds.value = it }
            // A null music value keeps the current key instead of clearing it.
            musicKey.value = c.music ?: musicKey.value
            c.show_title?.let { showTitle.value = it }
            c.show_stats?.let { showStats.value = it }
            c.trim_ends?.let { trimEnds.value = it }
            c.format?.let { format.value = it }
            // Ids are turned into strings to match the String set the composer keeps.
            c.exclude_media?.let { ids -> excludedMedia.value = ids.map { it.toString() }.toSet() }
            // The settings may have changed, so the status is fetched again. The first answer
            // described the settings that were in place before the restore.
            status = fetchFlyoverStatus(api, activityId, seconds, musicKey, showTitle, showStats, trimEnds, format, excludedMedia)
        }
        // This is set even when there was no last_config. Later refreshes then never overwrite
        // settings the user has edited.
        configRestored.value = true
    }
    applyStatus(phase, pollJob, scope, api, activityId, seconds, musicKey, showTitle, showStats, trimEnds, format, excludedMedia, status)
}
