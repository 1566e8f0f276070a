package com.example.isomaps.repo

import android.content.Context
import com.example.isomaps.data.OfflineHikeQueue
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.OfflineHike
import com.example.isomaps.network.ApiService
import com.example.isomaps.worker.ActivitySyncWorker

/**
 * Holds only the API client; completion callbacks are extension functions.
 */
class ActivitySaver(
    val api: ApiService
) {
    /**
     * Uploads the recorded activity: finalizes the live-synced activity [originalHikeUuid] when
     * there is one, else creates it, then sends its geometry and media (see
     * [ApiService.uploadOfflineHike]). False when the server did not take it.
     */
    suspend fun saveActivity(
        trackingPoints: List<HikePoint>, context: Context, name: String, originalHikeUuid: Int?, activityId: Int,
        distance: Double, elevationGain: Double, elevationLoss: Double, estimatedDuration: Double,
        estimatedStartDate: String?, sessionType: String?, userNote: String?,
    ): Boolean {
        val hike = OfflineHike(
            id = originalHikeUuid, name = name, activity_id = activityId, distance = distance,
            elevation_gain = elevationGain, elevation_loss = elevationLoss, estimated_duration = estimatedDuration,
            hike_date = estimatedStartDate, tracking_points = trackingPoints, locale = context.resources.configuration.locales[0].language,
            session_type = sessionType, private_note = userNote,
        )
        val sent = runCatching { api.uploadOfflineHike(hike) }.getOrDefault(false)
        // Not taken (no network, server error): kept in the offline queue, sent when the network
        // is back (IsomapsApp.observeOfflineDrain, ActivitySyncWorker).
        if (!sent) {
            OfflineHikeQueue.enqueue(context, hike)
            runCatching { ActivitySyncWorker.enqueueAllPending(context) }
        }
        return sent
    }
}
