/*
 * WorkManager worker that uploads the app's diagnostic logs for one request id. doWork reads the
 * id, fetches the access token on the IO dispatcher, then builds a gzip archive with
 * collectGzippedLogs and a metadata JSON with buildMeta. It posts both as one multipart request
 * through a certificate-pinned OkHttp client and turns the HTTP outcome into a WorkManager Result:
 * success, retry or failure. Only a successful upload marks the request completed in
 * DiagnosticsManager.
 */
package com.example.isomaps.diagnostics

import android.content.Context
import android.os.Build
import android.os.StatFs
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.isomaps.data.AuthRepository
import com.example.isomaps.network.BackendHost
import com.example.isomaps.network.BuildConfigWrapper
import com.example.isomaps.network.CertPinning
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.appOsString
import com.example.isomaps.util.appVersionString
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Instant
import java.util.Locale
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Envoie les logs gzippés (fichier logs-$request_id.log.gz, multipart field "logs")
 * et une chaîne JSON de métadonnées (multipart field "meta")
 * vers POST /api/diagnostics/:request_id/logs, authentifié par un jeton Bearer.
 *
 * Sans "request_id" dans les données d'entrée, ou sans jeton, le worker
 * renvoie Result.failure() immédiatement, sans réessayer.
 */
class LogUploadWorker(
    private val context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val requestId = inputData.getString("request_id")
            ?: return Result.failure()

        return try {
            val repository = AuthRepository(context)
            // The access-token lookup runs on the IO dispatcher. If it returns null, doWork
            // returns failure from inside the try, so that case is never retried.
            val token = withContext(Dispatchers.IO) { repository.getAccessToken() }
                ?: return Result.failure()
            // The archive is built before the request, and the whole archive is held in memory as
            // a byte array.
            val gzip = collectGzippedLogs()
            val metaJson = buildMeta(requestId)

            // A new client is built on every run with the shared pinner. A pin mismatch throws,
            // and the catch block below turns that into a retry.
            val client = OkHttpClient.Builder()
                .certificatePinner(CertPinning.pinner)
                .build()

            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "logs", "logs-$requestId.log.gz",
                    gzip.toRequestBody("application/gzip".toMediaType()),
                )
                .addFormDataPart(
                    "meta", "meta.json",
                    metaJson.toRequestBody("application/json".toMediaType()),
                )
                .build()

            val request = Request.Builder()
                .url(BackendHost.url("https://www.app-host.example/api/diagnostics/$requestId/logs"))
                .addHeader("Authorization", "Bearer $token")
                .addHeader("Accept", "application/json")
                .addHeader("X-App-Version", context.appVersionString())
                .addHeader("X-App-OS", appOsString())
                .addHeader("X-Device-Model", Build.MODEL)
                .post(body)
                .build()

            // execute() blocks until the response arrives, and use closes the response on every
            // branch of the when.
            client.newCall(request).execute().use { resp ->
                val code = resp.code
                // The status decides the outcome. For example, 201 gives success, 503, 408 or 429
                // give retry, and 404 or 401 give a final failure.
                when {
                    resp.isSuccessful -> {
                        // The request is marked completed only after a 2xx response, so a retried
                        // or failed upload leaves it open.
                        DiagnosticsManager.markCompleted(context, requestId)
                        AppLog.i("Diagnostics", "logs envoyés (request_id=$requestId, HTTP $code)")
                        Result.success()
                    }
                    // Erreur serveur, throttle ou timeout → nouvelle tentative
                    code in 500..599 || code == 408 || code == 429 -> {
                        AppLog.w("Diagnostics", "échec serveur HTTP $code (request_id=$requestId) → retry")
                        Result.retry()
                    }
                    // Autres codes : échec définitif
                    else -> {
                        AppLog.w("Diagnostics", "échec définitif HTTP $code (request_id=$requestId)")
                        Result.failure()
                    }
                }
            }
        } catch (e: Exception) {
            // Exception (réseau, IO…) : WorkManager replanifie avec backoff
            AppLog.w("Diagnostics", "upload exception (request_id=$requestId) → retry: ${e.message}")
            // Any exception in the try block leads to a retry, including those thrown while
            // reading logs or building the metadata.
            Result.retry()
        }
    }

    private fun buildMeta(requestId: String): String {
        val freeMb = try {
            // Integer division rounds down to whole MiB, so 1,572,864 available bytes gives 1. If
            // StatFs throws, the field is sent as -1.
            StatFs(context.filesDir.path).availableBytes / (1024 * 1024)
        } catch (_: Exception) {
            -1L
        }
        return JSONObject().apply {
            put("app_version", context.appVersionString())
            put("build", BuildConfigWrapper.versionCode)
            put("os_version", appOsString())
            put("device_model", Build.MODEL)
            put("locale", Locale.getDefault().toLanguageTag())
            put("free_disk_mb", freeMb)
            put("request_id", requestId)
            put("generated_at", Instant.now().toString())
        }.toString()
    }

    /**
     * Concatène les fichiers de logs persistants (app-2.log, app-1.log, app-0.log)
     * puis gzippe le tout. Retombe sur le tampon en mémoire si rien
     * n'a pu être lu depuis les fichiers.
     */
    private fun collectGzippedLogs(): ByteArray {
        val raw = ByteArrayOutputStream()
        val logDir = DiagnosticsFileLog.dir
        // With no log directory the list is empty, so the code falls through to the in-memory
        // buffer.
        val files = if (logDir == null) emptyList() else (2 downTo 0).map { File(logDir, "app-$it.log") }.filter { it.exists() }
        if (files.isNotEmpty()) {
            for (f in files) {
                try {
                    // Each file is appended in the order app-2, app-1, app-0. A file that fails to
                    // read is skipped, and the bytes already copied are kept.
                    f.inputStream().use { it.copyTo(raw, bufferSize = 8192) }
                } catch (_: Exception) { /* ignorer un fichier illisible */ }
            }
        }
        // The fallback also applies when files exist but are all empty or unreadable.
        if (raw.size() == 0) {
            raw.write(AppLog.dump().toByteArray(Charsets.UTF_8))
        }
        val gzipped = ByteArrayOutputStream()
        // Closing the GZIP stream through use writes the gzip trailer. It must happen before
        // toByteArray, or the archive would be incomplete.
        GZIPOutputStream(gzipped).use { it.write(raw.toByteArray()) }
        return gzipped.toByteArray()
    }
}
