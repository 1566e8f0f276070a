package com.example.isomaps.viewmodel

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.data.OfflineDatabase
import com.example.isomaps.manager.OfflineMapManager
import com.example.isomaps.model.DownloadConfig
import com.example.isomaps.model.OfflineRegion
import com.example.isomaps.util.TelemetryClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import com.example.isomaps.AuthActivity

class OfflineMapViewModel(@get:JvmName("applicationOf") val application: Application) : AndroidViewModel(application) {

    companion object {
        @JvmStatic
        fun formatSize(bytes: Long): String = when {
            bytes < 1024 -> "$bytes B"
            bytes < 1024 * 1024 -> "%.1f KB".format(bytes / 1024.0)
            // The value 1024 * 1024 * 1024 still fits in an Int, and it is widened when compared
            // with the Long.
            bytes < 1024 * 1024 * 1024 -> "%.1f MB".format(bytes / (1024.0 * 1024))
            else -> "%.2f GB".format(bytes / (1024.0 * 1024 * 1024))
        }

        /** Creates the notification channel of offline downloads (Android 8+); safe to repeat. */
        @JvmStatic
        fun ensureChannel(context: Context) {
            if (android.os.Build.VERSION.SDK_INT < 26) return
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (nm.getNotificationChannel("offline_download_channel") != null) return
            nm.createNotificationChannel(
                android.app.NotificationChannel(
                    "offline_download_channel",
                    context.getString(com.isomaps.R.string.download_inprogress_title),
                    NotificationManager.IMPORTANCE_LOW,
                )
            )
        }
    }

    val offlineManager = OfflineMapManager.getInstance(application, OfflineDatabase.getInstance(application))

    /** Download progress, shared with [OfflineMapManager]. */
    val downloadProgress = offlineManager.downloadProgress
    val activeDownloads = offlineManager.activeDownloads

    // ── Zone download queue ───────────────────────────────
    // Holds pending configs for multi-zone selections; launchNextZoneConfig() drains it.
    val zoneQueue = ArrayDeque<DownloadConfig>()

    // In-app progress of the zone download.
    internal val _zoneTotal = MutableStateFlow(0)
    val zoneTotal: StateFlow<Int> = _zoneTotal.asStateFlow()
    internal val _zoneDoneCount = MutableStateFlow(0)
    val zoneDoneCount: StateFlow<Int> = _zoneDoneCount.asStateFlow()
    internal val _zoneActiveRegion = MutableStateFlow<Long?>(null)
    val zoneActiveRegion: StateFlow<Long?> = _zoneActiveRegion.asStateFlow()
    internal val _zoneBackgrounded = MutableStateFlow(false)
    val zoneBackgrounded: StateFlow<Boolean> = _zoneBackgrounded.asStateFlow()

    // State
    private val _offlineRegions = MutableStateFlow<List<OfflineRegion>>(emptyList())
    val offlineRegions: StateFlow<List<OfflineRegion>> = _offlineRegions.asStateFlow()
    private val _totalStorageSize = MutableStateFlow(0L)
    val totalStorageSize: StateFlow<Long> = _totalStorageSize.asStateFlow()
    internal val _tileCacheTotalBytes = MutableStateFlow<Long?>(null)
    val tileCacheTotalBytes: StateFlow<Long?> = _tileCacheTotalBytes.asStateFlow()

    private val _isLoading    = MutableStateFlow(false)
    val _error        = MutableStateFlow<String?>(null)

    /** Name of the zone currently being downloaded — used for the completion notification body. */
    var zoneName: String? = null

    init {
        loadOfflineRegions()

        viewModelScope.launch {
            // Reload the DB list whenever there is download progress.
            try {
                // Every non-empty progress emission triggers a full reload of the region list and
                // total size, but an empty map does not.
                downloadProgress.collect { progressMap ->
                    if (progressMap.isNotEmpty()) {
                        loadOfflineRegions()
                    }
                }
            } catch (e: Exception) {
                // Errors end the collection silently.
            }
        }

        viewModelScope.launch {
            try {
                offlineManager.cacheCleared.collect {
                    loadOfflineRegions()
                }
            } catch (e: Exception) {
                // Errors end the collection silently.
            }
        }

        // Bring the zone download to the foreground when the manager requests it.
        viewModelScope.launch {
            try {
                offlineManager.foregroundRequested.collect {
                    foregroundZoneDownload()
                }
            } catch (e: Exception) {
                // Errors end the collection silently.
            }
        }
    }

    // ── Zone / multi-download ─────────────────────────────

    /**
     * Cancels the download notification and, while a zone download is running,
     * shows its progress in the app again.
     */
    fun foregroundZoneDownload() {
        val ctx = getApplication<Application>()
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancelling an id that is not showing does nothing, so this is safe to call repeatedly.
        nm.cancel(4201)
        // The backgrounded flag is only cleared while a zone download is running (total > 0).
        if (_zoneTotal.value > 0) {
            _zoneBackgrounded.value = false
        }
    }

    /**
     * Launches the next region in [zoneQueue], or posts the completion notification
     * and resets the zone progress when the queue is empty.
     */
    fun launchNextZoneConfig() {
        // The emptiness check is needed because removeFirst throws on an empty deque.
        val next = if (zoneQueue.isEmpty()) null else zoneQueue.removeFirst()
        if (next == null) {
            // The reset below sets total to 0, so calling this again after completion posts no
            // second notification.
            if (_zoneTotal.value == 0) return  // no zone download in progress
            // Last zone done — clear progress notification and show completion notification.
            val ctx = getApplication<Application>()
            val notifManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notifManager.cancel(4201)
            // Read the name here, before it is cleared further down.
            val name = zoneName
            // The channel must exist before notify, or the notification is not shown on Android
            // 8+.
            ensureChannel(ctx)
            val body = if (!name.isNullOrBlank())
                ctx.getString(com.isomaps.R.string.download_done_body, name)
            else
                ctx.getString(com.isomaps.R.string.download_done_body_generic)
            val tapIntent = Intent(ctx, com.example.isomaps.AuthActivity::class.java)
                .apply { flags = Intent.FLAG_ACTIVITY_SINGLE_TOP }
            // FLAG_IMMUTABLE is required when targeting Android 12 or later.
            val pi = android.app.PendingIntent.getActivity(
                ctx, 43, tapIntent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
            )
            val notif = androidx.core.app.NotificationCompat
                .Builder(ctx, "offline_download_channel")
                .setContentTitle(ctx.getString(com.isomaps.R.string.download_done_title))
                .setContentText(body)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT)
                .build()
            // This uses a different id from the progress notification (4201), so a later
            // cancel(4201) leaves it in place.
            notifManager.notify(4202, notif)
            // Uses the last loaded total, taken before the reload below. For example, 5,242,880
            // bytes gives "5.0".
            val attrs = mapOf<String, String>(
                "sizeMB" to "%.1f".format(_totalStorageSize.value / (1024.0 * 1024.0))
            )
            TelemetryClient.enqueue("offline.downloadCompleted", attrs)
            // Clearing all zone state lets the next multi-zone selection start from zero.
            _zoneActiveRegion.value = null
            _zoneTotal.value = 0
            _zoneDoneCount.value = 0
            _zoneBackgrounded.value = false
            zoneName = null
            loadOfflineRegions()
            return
        }
        viewModelScope.launch { downloadAreaWithConfig(next) }
    }

    /**
     * Downloads one zone of the queue, then moves on to the next one. A failed zone is counted as
     * done so the queue never stalls.
     */
    private suspend fun downloadAreaWithConfig(config: DownloadConfig) {
        try {
            val regionId = offlineManager.startDownload(config)
            _zoneActiveRegion.value = regionId
            // Waits for the region to enter the active set, then for it to leave it (completed,
            // failed or cancelled).
            val started = withTimeoutOrNull(15_000L) { offlineManager.activeDownloads.first { regionId in it } }
            if (started != null) offlineManager.activeDownloads.first { regionId !in it }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _error.value = e.message
        }
        // A discard resets the counters: nothing is left to continue then.
        if (_zoneTotal.value == 0) return
        _zoneActiveRegion.value = null
        _zoneDoneCount.value = _zoneDoneCount.value + 1
        launchNextZoneConfig()
    }

    /** Cancels and deletes the region of a zone download the user abandoned. */
    suspend fun discardZoneRegion(regionId: Long?) {
        if (regionId != null) {
            try {
                offlineManager.cancelDownload(regionId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _error.value = e.message
            }
        }
        loadOfflineRegions()
    }

    fun loadOfflineRegions() {
        viewModelScope.launch {
            // The finally block clears this flag on both success and failure.
            _isLoading.value = true
            try {
                val result = offlineManager.database.offlineRegionDao().getAll().first()
                _offlineRegions.value = result
                val totalSize = result.sumOf { it.sizeBytes }
                _totalStorageSize.value = totalSize
                _error.value = null
            } catch (e: Exception) {
                _error.value = "Errore caricamento regioni: ${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }

}
