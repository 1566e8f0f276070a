/*
 * Performs a one-shot network load chosen by classId. It returns either the segments map body as a
 * string, or Unit after copying the user's default activity visibility into state.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import kotlin.coroutines.cancellation.CancellationException

internal class MapScreenLoader(private val classId: Int, private val state: MutableState<Any?>, private val service: ApiService) { // Loads the segments map GeoJSON (classId 0) or the default activity visibility

    suspend fun load(): Any? {
        return when (this.classId) {
            0 -> {
                try {
                    this.service.segmentApi.segmentsMap().string()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    AppLog.e("MapScreen", "segmentsMap failed: ${e.message}")
                    // On failure, the previous state value is returned as the fallback.
                    this.state.value as String?
                }
            }
            else -> {
                try {
                    // A null setting leaves the state unchanged.
                    this.service.userApi.getUserSettings().defaultActivityVisibility?.let { this.state.value = it }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    AppLog.e("AddOuting", "getUserSettings failed: ${e.message}")
                }
                Unit
            }
        }
    }
}
