/*
 * Fetches an activity's segment efforts and its water conditions, and writes the results into
 * Compose state objects supplied by the caller, so anything observing those states recomposes when
 * they change. Both loads are suspend functions that must run in a coroutine; they touch different
 * states and do not depend on each other.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.ConditionsCard
import com.example.isomaps.model.ActivitySegmentEffort
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException

/**
 * The states are owned by the caller; this class only writes to them and never reads them.
 */
internal class ActivitySegmentsSectionLoader(
    private val loadedEfforts: MutableState<List<ActivitySegmentEffort>?>,
    private val wasLoaded: MutableState<Boolean?>,
    private val waterConditions: MutableState<ConditionsCard?>,
    private val community: MutableState<Any?>,
    private val apiService: ApiService,
    private val activityId: Int,
) {
    suspend fun loadEfforts() {
        // Any failure other than cancellation becomes an empty list, so the previous value is replaced.
        loadedEfforts.value = try {
            apiService.getSegmentApi().activitySegments(activityId).data
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of being recorded as
            // an empty result.
            if (e is CancellationException) throw e
            AppLog.w("ONCLICK_DEBUG", "segments failed: ${e.message}")
            emptyList()
        }
    }

    // Loads the "water" detail; any failure or a non-ok answer clears the flag.
    suspend fun loadWaterConditions() {
        try {
            // The request carries the device's current language code, for example en under an
            // English locale.
            val resp = apiService.getSearchApi().refugeDetail(
                activityId,
                "water",
                Locale.getDefault().language,
            )
            // Both checks are needed: a reply with status ok but null conditions still clears the
            // flag, and on this success path the flag itself is left untouched.
            if (resp.status == "ok" && resp.conditions != null) {
                waterConditions.value = resp.conditions
                community.value = resp.community
            } else {
                wasLoaded.value = false
            }
        } catch (e: Exception) {
            AppLog.w("ONCLICK_DEBUG", "water detail failed: ${e.message}")
            wasLoaded.value = false
        }
    }
}
