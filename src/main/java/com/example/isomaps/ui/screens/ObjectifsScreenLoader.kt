/*
 * Works out sport progress from hike summaries. It reads a JSON cache from SharedPreferences first
 * and publishes that result at once. Paged API calls follow only when the cache is empty,
 * unreadable or at least ten minutes old, and their result replaces the cached one. A private
 * helper reports a comment and then reloads the comment list.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.data.CachedHikeSlim
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.activities.fetchComments
import com.example.isomaps.network.CommentsApi
import com.example.isomaps.model.ReportBody
import com.example.isomaps.util.AppLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.sentry.android.core.SentryLogcatAdapter
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter

internal suspend fun loadObjectifs(
    context: android.content.Context,
    api: ApiService,
    sportProgress: MutableState<ResolvedCurrent?>
) {
    val prefs = context.getSharedPreferences("dashboard_prefs", android.content.Context.MODE_PRIVATE)

    val gson = Gson()
    val jsonDecoder = kotlinx.serialization.json.Json { ignoreUnknownKeys = true }

    // The list type is built with TypeToken.getParameterized because generics are erased at
    // runtime; a missing or unparsable cache gives null, which forces the network path.
    val slimHikes: List<CachedHikeSlim>? =
        prefs.getString("cached_hikes", null)?.let {
            try { gson.fromJson<List<CachedHikeSlim>>(it, TypeToken.getParameterized(List::class.java, CachedHikeSlim::class.java).type) }
            catch (_: Exception) { null }
        }

    if (!slimHikes.isNullOrEmpty()) {
        sportProgress.value = computeSportProgress(slimHikes)
    }

    // Skip the network fetch when the cache is under ten minutes old.
    val freshEnough = System.currentTimeMillis() - prefs.getLong("hikes_fetched_at", 0L) < 10 * 60 * 1000L
    if (!slimHikes.isNullOrEmpty() && freshEnough) return

    try {
        // Fetch pages back to the earlier of this week's Monday and the month's first day.
        val today = java.time.LocalDate.now()
        val weekMonday = today.with(DayOfWeek.MONDAY)
        val monthFirst = today.withDayOfMonth(1)
        // On Thursday the 16th, Monday is the 13th and the month start is the 1st, so paging
        // reaches back to the 1st; on Wednesday the 2nd, Monday falls in the previous month and is
        // earlier.
        val earliest = if (weekMonday <= monthFirst) weekMonday else monthFirst

        val allHikes = mutableListOf<CachedHikeSlim>()
        var page = 1
        // Caps the fetch at 10 pages of 50, so at most 500 activities whatever their dates.
        val maxPages = 10
        while (page <= maxPages) {
            val response = api.hikeApi.getActivitiesV2(0, page, 50)
            val hikes = response.data
            // A missing distance or elevation gain becomes 0.0; the last two fields are always
            // null here.
            allHikes += hikes.map { h ->
                CachedHikeSlim(
                    h.distance ?: 0.0,
                    h.elevation_gain ?: 0.0,
                    h.estimated_duration,
                    h.date,
                    h.activity_id,
                    null,
                    null
                )
            }
            // Only the page's last entry is checked, using the first ten characters as an ISO
            // date; an absent or unparsable date gives null and does not stop paging.
            val oldest = hikes.lastOrNull()?.date?.let {
                try { java.time.LocalDate.parse(it.take(10), DateTimeFormatter.ISO_LOCAL_DATE) }
                catch (_: Exception) { null }
            }
            if (page >= response.meta.last_page) break
            if (oldest != null && oldest < earliest) break
            page++
        }
        // Any failure skips this line and drops the pages already fetched, so sportProgress keeps
        // the value from the cache.
        sportProgress.value = computeSportProgress(allHikes)
    } catch (_: Exception) {}
}

/**
 * Sends the report, queues a telemetry event, then reloads the comments through fetchComments,
 * with the wildcard states cast to the types it expects. Any Throwable is logged to Sentry and the
 * app log and is not rethrown; a failed report skips both the telemetry and the reload.
 */
private suspend fun reportComment(
    scope: kotlinx.coroutines.CoroutineScope,
    api: CommentsApi,
    commentId: Int,
    reason: String,
    page: Int,
    comments: MutableState<*>,
    loading: MutableState<*>
) {
    try {
        api.reportComment(commentId, ReportBody(reason))
        com.example.isomaps.util.TelemetryClient.enqueue("comment.reported", emptyMap())
        // CommentsSection's reload: page is the commented item, loading its refresh counter
        fetchComments(scope, api, page, loading as MutableState<Int>, comments as MutableState<List<com.example.isomaps.model.Comment>>)
    } catch (e: Throwable) {
        SentryLogcatAdapter.e("Comments", "Failed to report comment", e)
        AppLog.push("E", "Comments", "Failed to report comment", e)
    }
}
