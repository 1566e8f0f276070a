/*
 * Suspend helpers that each run one piece of viewmodel or screen work and report the outcome
 * through state they are handed rather than by throwing. Zone deletion and activity merging write
 * into viewmodel flows, the timer and the segment loader fill Compose state, and the flyover
 * opener uses a toast and a callback. Each must be called from a coroutine, and the timer never
 * returns on its own.
 */
package com.example.isomaps.viewmodel

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.MergeActivityRequest
import com.example.isomaps.model.OfflineRegion
import com.example.isomaps.model.PersonalSegment
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.PersonalSegmentApi
import com.example.isomaps.ui.screens.FlyoverActivity
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter
import java.time.Duration
import java.time.Instant
import java.util.Locale
import kotlinx.coroutines.delay

// Deletes a zone: cancels the download of each of its regions, then reloads the list.

class DeleteZoneWork(private val regions: List<OfflineRegion>, private val model: OfflineMapViewModel) {

    suspend fun deleteZone() {
        try {
            // A failure on one region skips the remaining regions and the reload, and its message
            // goes to the error flow.
            regions.forEach { model.offlineManager.cancelDownload(it.id) }
            model.loadOfflineRegions()
        } catch (e: Exception) {
            model._error.value = "Errore suppression zone: ${e.message}"
        }
    }
}

// Updates the elapsed seconds since the given start time once per second.
suspend fun runElapsedTimer(startedAt: MutableState<String?>, elapsedSeconds: MutableIntState) {
    val value = startedAt.value ?: return
    val start = try {
        Instant.parse(value)
    } catch (e: Exception) {
        // An unparsable start time counts from now, so the display begins at zero.
        Instant.now()
    }
    while (true) {
        // Whole seconds, floored at zero: a start five seconds ahead gives -5, which is shown as
        // 0.
        elapsedSeconds.intValue = Duration.between(start, Instant.now()).seconds.toInt().coerceAtLeast(0)
        delay(1000L)
    }
}

// Loads a personal segment; null when the request fails.
suspend fun loadSegmentDetail(api: PersonalSegmentApi, segmentId: Int, segment: MutableState<PersonalSegment?>) {
    segment.value = try {
        // A failed request also replaces any earlier segment with null.
        api.detail(segmentId).data
    } catch (e: Exception) {
        null
    }
}

// Opens the flyover of an activity through an SSO url.
suspend fun openFlyover(service: ApiService, activityId: Int, context: Context, title: String, onOpened: () -> Unit) {
    try {
        val language = Locale.getDefault().language
        // With language fr and id 42, the path is /fr/flyover/activity/42?record=15.
        val url = service.getSsoUrl("/$language/flyover/activity/$activityId?record=15")
        FlyoverActivity.launch(context, url, title)
        onOpened()
    } catch (e: Exception) {
        Toast.makeText(context, "\u274c ${e.message}", Toast.LENGTH_SHORT).show()
    }
}

// Merges activities, reporting the outcome through onResult.
suspend fun mergeActivities(
    activityIds: ArrayList<Int>,
    name: String?,
    model: ActivitiesViewModel,
    onResult: (Boolean) -> Unit,
    page: Int
) {
    try {
        val request = MergeActivityRequest(activityIds, if (name.isNullOrBlank()) null else name)
        val response = model.api.hikeApi.mergeActivities(request)
        val body = response.body()
        // A 200 reply whose body has success false still goes to the alert branch.
        if (response.isSuccessful && body != null && body.success) {
            onResult(true)
            model.fetchHikes(page, true)
        } else {
            // Without a body message, the alert shows the HTTP code, such as Error 500.
            model._alertMessage.value = body?.message ?: "Error ${response.code()}"
            model._showAlert.value = true
            onResult(false)
        }
    } catch (e: Throwable) {
        SentryLogcatAdapter.e("ActivitiesVM", "mergeActivities failed", e)
        AppLog.push("E", "ActivitiesVM", "mergeActivities failed", e)
        model._alertMessage.value = e.message
        model._showAlert.value = true
        onResult(false)
    } finally {
        // Clears the merging flag after success, failure and exception alike.
        model._isMerging.value = false
    }
}
