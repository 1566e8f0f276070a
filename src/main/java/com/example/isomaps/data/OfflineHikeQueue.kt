package com.example.isomaps.data

import android.content.Context
import com.example.isomaps.model.OfflineHike
import com.example.isomaps.util.AppLog
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Hikes saved while the upload could not be made (no network, server error), one JSON file each
 * under filesDir/offline_hikes, named by time of saving so they are sent oldest first. Drained
 * when the network comes back (IsomapsApp.observeOfflineDrain) and by ActivitySyncWorker; a
 * hike leaves the queue only when its upload succeeded.
 */
object OfflineHikeQueue {
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        explicitNulls = false
    }

    /** One drain at a time, so a hike is never uploaded twice by two drains at once. */
    private val drainLock = Mutex()

    private fun dir(context: Context): File =
        File(context.applicationContext.filesDir, "offline_hikes").apply { mkdirs() }

    private fun files(context: Context): List<File> =
        dir(context).listFiles { f -> f.isFile && f.name.endsWith(".json") }?.sortedBy { it.name } ?: emptyList()

    /** Stores [hike] for a later upload. */
    suspend fun enqueue(context: Context, hike: OfflineHike) = withContext(Dispatchers.IO) {
        val name = "${System.currentTimeMillis()}_${UUID.randomUUID()}.json"
        val tmp = File(dir(context), "$name.tmp")
        tmp.writeText(json.encodeToString(OfflineHike.serializer(), hike))
        // Renamed once written, so a drain never reads a half-written file.
        tmp.renameTo(File(dir(context), name))
        AppLog.d("OfflineHikeQueue", "queued ${hike.name} (${size(context)} pending)")
    }

    fun size(context: Context): Int = files(context).size

    fun isEmpty(context: Context): Boolean = files(context).isEmpty()

    /** The queued hikes, oldest first. A file that can't be read is skipped. */
    suspend fun pending(context: Context): List<OfflineHike> = withContext(Dispatchers.IO) {
        files(context).mapNotNull { f ->
            runCatching { json.decodeFromString(OfflineHike.serializer(), f.readText()) }.getOrNull()
        }
    }

    /**
     * Uploads each queued hike with [upload], oldest first, and removes it once [upload] returns
     * true. A hike whose upload returns false or throws stays queued for the next drain. Returns
     * the number of hikes sent, which the shell's banner also reports.
     */
    suspend fun drain(context: Context, upload: suspend (OfflineHike) -> Boolean): Int = drainLock.withLock {
        var sent = 0
        for (f in files(context)) {
            val hike = withContext(Dispatchers.IO) {
                runCatching { json.decodeFromString(OfflineHike.serializer(), f.readText()) }.getOrNull()
            }
            if (hike == null) {
                // Unreadable (corrupt) entry: nothing could ever send it.
                AppLog.w("OfflineHikeQueue", "dropping unreadable ${f.name}")
                f.delete()
                continue
            }
            val ok = try {
                upload(hike)
            } catch (e: Exception) {
                AppLog.w("OfflineHikeQueue", "upload of ${f.name} failed: ${e.message}")
                false
            }
            if (ok) {
                withContext(Dispatchers.IO) { f.delete() }
                sent++
            }
        }
        AppLog.d("OfflineHikeQueue", "drain: $sent sent, ${size(context)} pending")
        // The shell's banner tells the user that the queued uploads went out.
        com.example.isomaps.util.NetworkStatus.reportSynced(sent)
        sent
    }
}
