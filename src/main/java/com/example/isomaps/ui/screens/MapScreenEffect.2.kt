/*
 * Applies a reset rule chosen by classId to a single MutableState whose value is a LatLng for
 * classId 0 and a SessionType for every other classId.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.PendingSessionType
import com.example.isomaps.model.SessionType
import org.maplibre.android.geometry.LatLng

internal class MapScreenEffect(private val classId: Int, private val zoneDownloading: Boolean, private val downloadingCenter: MutableState<Any?>) { // Resets the download center or the session type once no zone is downloading, chosen by classId

    fun run() {
        when (this.classId) {
            0 -> {
                // The center is cleared only when no zone is downloading and a center is set.
                if (!this.zoneDownloading && this.downloadingCenter.value as LatLng? != null) {
                    this.downloadingCenter.value = null
                }
            }
            1, 2 -> {
                if (!this.zoneDownloading && this.downloadingCenter.value != SessionType.FREE) {
                    this.downloadingCenter.value = SessionType.FREE
                }
            }
            else -> {
                if (!this.zoneDownloading) {
                    this.downloadingCenter.value = SessionType.FREE
                }
                // Unlike the other branches, this one always publishes the current value to
                // PendingSessionType, even while a zone is downloading.
                PendingSessionType.value = this.downloadingCenter.value as SessionType
            }
        }
    }
}
