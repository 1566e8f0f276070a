/*
 * OkHttp interceptor that watches every response for an `X-Collect-Logs` header and, when one is
 * present, queues a background log upload under its request id. The response always passes through
 * unchanged. Duplicates are screened twice: once against a string set in SharedPreferences, and
 * again by WorkManager's unique work name with the KEEP policy.
 */
package com.example.isomaps.network

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.example.isomaps.diagnostics.LogUploadWorker
import com.example.isomaps.util.AppLog
import okhttp3.Interceptor
import java.util.concurrent.TimeUnit

class CollectLogsInterceptor(context: Context) : Interceptor {

    /**
     * Holds the application context and not the passed one, so a long-lived HTTP client does not
     * keep an Activity alive.
     */
    private val appContext = context.applicationContext

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val response = chain.proceed(chain.request())
        // The value is trimmed, and an absent or blank header means no upload is queued.
        val requestId = response.header("X-Collect-Logs")?.trim()
        if (!requestId.isNullOrBlank()) {
            // Déduplication simple via SharedPreferences : on n'enfile pas
            // deux fois le même request_id.
            val prefs = appContext.getSharedPreferences("diagnostics", Context.MODE_PRIVATE)
            // Ids listed under "completed_ids" are skipped. This interceptor reads the set but
            // does not write it.
            val seen  = prefs.getStringSet("completed_ids", emptySet()) ?: emptySet()
            if (requestId !in seen) {
                AppLog.push("I", "Diagnostics", "X-Collect-Logs reçu (request_id=$requestId) → remontée des logs", null)
                // The worker receives the id as "request_id", waits for any connected network, and
                // on retry backs off exponentially from 30 seconds.
                val req = OneTimeWorkRequest.Builder(LogUploadWorker::class.java)
                    .setInputData(workDataOf("request_id" to requestId))
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                    .build()
                // KEEP ignores this request when work named "diag-upload-<id>" is already pending
                // or running, so repeated headers before completion queue only one upload.
                WorkManager.getInstance(appContext)
                    .enqueueUniqueWork(
                        "diag-upload-$requestId",
                        ExistingWorkPolicy.KEEP,
                        req
                    )
            }
        }
        return response
    }
}
