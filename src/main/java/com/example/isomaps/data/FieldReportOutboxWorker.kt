package com.example.isomaps.data

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException

/**
 * Sends the field reports queued by [Converters.enqueue] (made offline, or after a retryable
 * failure) once the device is online, oldest first, with the same multipart fields as a direct
 * publication. A sent report is removed with its photo files. A report the server refuses (a
 * 4xx other than 408 and 429) is dropped as the direct path drops it; any other failure keeps it,
 * counts the attempt and retries the work later with back-off. After [MAX_ATTEMPTS] a report is
 * given up.
 */
class FieldReportOutboxWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val dao = OfflineDatabase.getInstance(applicationContext).queuedFieldReportDao()
        val queued = dao.getAll()
        if (queued.isEmpty()) return Result.success()
        val api = ApiService(applicationContext).fieldReportsApi
        val locale = Locale.getDefault().language.ifEmpty { "en" }
        var retry = false
        for (report in queued) {
            try {
                api.create(locale, partsFor(report))
                dao.deleteById(report.localId)
                Converters.cleanupFiles(report)
                AppLog.d("FIELD_REPORTS", "outbox: report ${report.localId} sent")
            } catch (e: Exception) {
                val code = (e as? HttpException)?.code()
                if (code != null && code in 400..499 && code != 408 && code != 429) {
                    AppLog.w("FIELD_REPORTS", "outbox: report ${report.localId} refused HTTP $code, dropped")
                    dao.deleteById(report.localId)
                    Converters.cleanupFiles(report)
                } else if (report.attemptCount + 1 >= MAX_ATTEMPTS) {
                    AppLog.w("FIELD_REPORTS", "outbox: report ${report.localId} given up after ${report.attemptCount + 1} attempts")
                    dao.deleteById(report.localId)
                    Converters.cleanupFiles(report)
                } else {
                    dao.bumpAttempts(report.localId, report.attemptCount + 1)
                    retry = true
                }
            }
        }
        return if (retry) Result.retry() else Result.success()
    }

    companion object {
        const val UNIQUE_WORK = "field_report_outbox"
        const val MAX_ATTEMPTS = 10

        /** The multipart fields of a report, as FieldReportSubmission sends them. */
        fun partsFor(report: QueuedFieldReport): List<MultipartBody.Part> {
            val parts = ArrayList<MultipartBody.Part>()
            parts.add(MultipartBody.Part.createFormData("type_key", report.typeKey))
            parts.add(MultipartBody.Part.createFormData("lat", String.format(Locale.US, "%.6f", report.lat)))
            parts.add(MultipartBody.Part.createFormData("lng", String.format(Locale.US, "%.6f", report.lng)))
            report.comment?.takeIf { it.isNotBlank() }?.let { parts.add(MultipartBody.Part.createFormData("comment", it.trim())) }
            parts.add(MultipartBody.Part.createFormData("on_site", if (report.onSite) "1" else "0"))
            Converters.photoFilesFor(report).filter { it.exists() }.forEachIndexed { i, f ->
                parts.add(MultipartBody.Part.createFormData("photos[]", "photo$i.jpg", f.asRequestBody("image/jpeg".toMediaTypeOrNull())))
            }
            return parts
        }

        /** Runs the outbox once the network is up; a run already going is followed by this one. */
        fun enqueue(context: Context) {
            val request = OneTimeWorkRequestBuilder<FieldReportOutboxWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build()
            WorkManager.getInstance(context.applicationContext)
                .enqueueUniqueWork(UNIQUE_WORK, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        }
    }
}
