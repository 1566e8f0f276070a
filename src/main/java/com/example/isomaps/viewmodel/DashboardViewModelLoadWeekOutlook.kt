/*
 * Fetches the week outlook, puts it into the UI state and stores it as JSON in outingsCache under
 * week_outlook_v1. A SerializationException raised while fetching or decoding clears both the
 * cached entry and the state, and resets weekOutlookLastFetch; any other failure is only logged.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.model.WeekOutlook

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.flow.update
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

internal suspend fun DashboardViewModel.loadWeekOutlook(json: Json) {
    try {
        val resp = api.outingApi.getWeekOutlook()
        // An unsuccessful response leaves the current state and cache unchanged and logs nothing.
        if (resp.isSuccessful) {
            // A null body or null data is skipped just like a failed response.
            resp.body()?.data?.let { week ->
                _uiState.update { it.copy(weekOutlook = week) }
                // The state is set before the cache write, so a failing encode or write still
                // leaves the new value on screen.
                try {
                    outingsCache.edit()
                        .putString("week_outlook_v1",
                            json.encodeToString(WeekOutlook.serializer(), week))
                        .apply()
                } catch (_: Exception) {}
            }
        }
    } catch (e: SerializationException) {
        // The payload can't be read with the current model; drop the cached copy and force a refetch.
        outingsCache.edit().remove("week_outlook_v1").apply()
        DashboardViewModel.weekOutlookLastFetch = 0L
        _uiState.update { it.copy(weekOutlook = null) }
    } catch (e: Exception) {
        SentryLogcatAdapter.w("DashboardVM", "Week outlook fetch failed: ${e.message}")
    }
}
