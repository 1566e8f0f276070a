package com.example.isomaps.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.example.isomaps.data.OfflineHikeQueue
import com.example.isomaps.network.ApiService
import java.util.concurrent.TimeUnit

/**
 * Uploads the activities still pending from earlier sessions (the hikes in [OfflineHikeQueue])
 * through ApiService.uploadOfflineHike (finalize, or create with geometry and media), once the
 * network is up. Retries with back-off while some remain.
 */
class ActivitySyncWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val api = ApiService(applicationContext)
        OfflineHikeQueue.drain(applicationContext) { hike -> api.uploadOfflineHike(hike) }
        return if (OfflineHikeQueue.isEmpty(applicationContext)) Result.success() else Result.retry()
    }

    companion object {
        const val UNIQUE_WORK = "activity_sync"

        /** Schedules the upload of every pending activity; does nothing when none is pending. */
        suspend fun enqueueAllPending(context: Context) {
            if (OfflineHikeQueue.isEmpty(context)) return
            val request = OneTimeWorkRequestBuilder<ActivitySyncWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build()
            WorkManager.getInstance(context.applicationContext)
                .enqueueUniqueWork(UNIQUE_WORK, ExistingWorkPolicy.KEEP, request)
        }
    }
}
