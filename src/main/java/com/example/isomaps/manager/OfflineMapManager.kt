/*
 * Manages MapLibre offline region downloads and keeps a Room row for each one. startDownload waits
 * for a status pass over the existing MapLibre regions, turns a center and radius into bounds,
 * inserts a PENDING row and launches downloadRegion on a background scope, returning the local id
 * at once. downloadRegion creates the MapLibre region, links its id to the row, and drives
 * progress, stall timers and completion through one observer. Progress and active ids are shared
 * through StateFlows, and finished downloads or a full clear are announced on SharedFlows.
 * cancelDownload and clearAllRegions remove both the MapLibre region and the row.
 */
package com.example.isomaps.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.example.isomaps.data.OfflineDatabase
import com.example.isomaps.model.DownloadConfig
import com.example.isomaps.model.DownloadStatus
import com.example.isomaps.model.OfflineRegion as OfflineRegionEntity
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.cos
import kotlin.math.max
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import kotlinx.coroutines.flow.first
import org.maplibre.android.offline.OfflineManager
import org.maplibre.android.offline.OfflineRegion
import org.maplibre.android.offline.OfflineRegionError
import org.maplibre.android.offline.OfflineRegionStatus
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition

/**
 * getInstance below keeps a single shared instance built on the application context.
 */
class OfflineMapManager(
    private val context: Context,
    internal val database: OfflineDatabase
) {
    /**
     * SupervisorJob keeps a failed child coroutine, such as one download, from cancelling the
     * others or the scope; the work runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val offlineManager: OfflineManager = OfflineManager.getInstance(context).apply {
        // A region whose tile count passes this cap triggers mapboxTileCountLimitExceeded in the
        // observer, which marks the download completed.
        setOfflineMapboxTileCountLimit(200000L)
    }

    init {
        // Runs during construction; it only asks each stored MapLibre region for its status and
        // logs failures, changing no state.
        refreshOfflineRegionsList()
    }

    /**
     * Keyed by local region id. An entry exists only while its download runs and is removed by
     * markCompleted, cancelDownload or clearAllRegions; each update replaces the whole map so
     * collectors see a new value.
     */
    private val _downloadProgress = MutableStateFlow<Map<Long, DownloadProgress>>(emptyMap())
    val downloadProgress: StateFlow<Map<Long, DownloadProgress>> = _downloadProgress.asStateFlow()

    /**
     * Local ids of downloads from their DOWNLOADING status update until completion or removal.
     */
    private val _activeDownloads = MutableStateFlow<Set<Long>>(emptySet())
    val activeDownloads: StateFlow<Set<Long>> = _activeDownloads.asStateFlow()

    /** Emesso quando la cache offline viene svuotata completamente da clearAllRegions. */
    private val _cacheCleared = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * With no replay, a clear that happens while nothing collects is not delivered later; the
     * one-slot buffer lets tryEmit succeed without suspending.
     */
    val cacheCleared = _cacheCleared.asSharedFlow()

    /**
     * Emesso quando un download termina (completato, fallito o cancellato/rimosso).
     * Il valore è il localRegionId (id nel database Room).
     */
    private val _regionFinished = MutableSharedFlow<Long>(
        replay = 1,
        extraBufferCapacity = 32
    )
    /**
     * replay = 1 hands the latest finished id to a collector that subscribes afterwards, and the
     * 32-slot buffer lets tryEmit from callbacks succeed while collectors lag.
     */
    val regionFinished = _regionFinished.asSharedFlow()

    /**
     * Internal, so other code in the module can emit on it; the one-slot buffer lets tryEmit
     * succeed without a waiting collector.
     */
    internal val _foregroundRequested = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val foregroundRequested = _foregroundRequested.asSharedFlow()

    private fun refreshOfflineRegionsList() {
        offlineManager.listOfflineRegions(object : OfflineManager.ListOfflineRegionsCallback {
            override fun onList(offlineRegions: Array<OfflineRegion>?) {
                // A null array is handled like an empty one.
                offlineRegions?.forEach { region ->
                    region.getStatus(object : OfflineRegion.OfflineRegionStatusCallback {
                        override fun onStatus(status: OfflineRegionStatus?) {
                            // Solo interrogazione dello stato, nessun aggiornamento
                        }

                        override fun onError(error: String?) {
                            SentryLogcatAdapter.e(
                                "OfflineMapManager",
                                "  Errore stato regione ${region.id}: $error"
                            )
                        }
                    })
                }
            }

            override fun onError(error: String) {
                SentryLogcatAdapter.e("OfflineMapManager", "Errore listando regioni offline: $error")
            }
        })
    }

    /**
     * Gestisce il download di una singola regione offline.
     */
    private suspend fun downloadRegion(
        localRegionId: Long,
        bounds: LatLngBounds,
        config: DownloadConfig
    ) {
        // Suspends until MapLibre reports creation; a creation error resumes with an exception,
        // which the launch in startDownload catches and records as ERROR.
        val offlineRegion = suspendCancellableCoroutine<OfflineRegion> { continuation ->
            Handler(Looper.getMainLooper()).post {
                // pixelRatio (parametro 5) dalla densità dello schermo
                val definition = OfflineTilePyramidRegionDefinition(
                    config.layerId,
                    bounds,
                    config.minZoom.toDouble(),
                    config.maxZoom.toDouble(),
                    context.resources.displayMetrics.density
                )
                // The local id and config fields are stored as UTF-8 JSON bytes alongside the
                // MapLibre region.
                val metadata = JSONObject().apply {
                    put("REGION_ID", localRegionId)
                    put("REGION_NAME", config.regionName)
                    put("LAYER_ID", config.layerId)
                    put("CENTER_LAT", config.centerLat)
                    put("CENTER_LNG", config.centerLng)
                    put("RADIUS_KM", config.radiusKm)
                    put("ZONE_ID", config.zoneId)
                    put("ZONE_NAME", config.zoneName)
                    put("LAYER_NAME", config.layerName)
                }.toString().toByteArray(Charsets.UTF_8)

                offlineManager.createOfflineRegion(definition, metadata, object : OfflineManager.CreateOfflineRegionCallback {
                    override fun onCreate(offlineRegion: OfflineRegion) {
                        continuation.resume(offlineRegion)
                    }
                    override fun onError(error: String) {
                        continuation.resumeWithException(Exception(error))
                    }
                })
            }
        }

        // The row is linked to the MapLibre id before the existence check. If the row was removed
        // meanwhile, for example by cancelDownload while creation was pending, the new MapLibre
        // region is deleted here and never starts downloading.
        database.offlineRegionDao().updateMapLibreRegionId(localRegionId, offlineRegion.id)
        if (database.offlineRegionDao().getById(localRegionId) == null) {
            deleteOfflineRegion(offlineRegion.id)
            return
        }
        updateRegionStatus(localRegionId, DownloadStatus.DOWNLOADING)
        _activeDownloads.value = _activeDownloads.value + localRegionId

        // ─── Stall detection ──────────────────────────────────────────────────────
        var lastProgressSnapshot = 0L
        // Local state shared by markCompleted, resetStallTimer and the observer callbacks below.
        var stallCheckJob: Job? = null
        var isFinished = false
        // Invariante: progress non scende mai
        var maxProgressReported = 0f

        // Called from the observer, the stall timer and the tile-limit callback. The isFinished
        // flag makes only the first call count. A stall timeout away from the end is recorded as
        // ERROR, keeping its partial progress and no completion time.
        fun markCompleted(status: DownloadStatus = DownloadStatus.COMPLETED) {
            // Locking on the region makes the check-and-set atomic when the stall coroutine and an
            // observer callback race; any later call returns here and does nothing.
            synchronized(offlineRegion) {
                if (isFinished) return
                isFinished = true
            }
            stallCheckJob?.cancel()

            // Captured before the launch because the launched block removes the entry; if no
            // progress has arrived yet, the row's progress columns are left unchanged.
            val finalProgress = _downloadProgress.value[localRegionId]
            scope.launch {
                finalProgress?.let {
                    // COMPLETED forces 1f because the observer caps live progress at 0.99; other
                    // statuses keep the last fraction, e.g. 0.42 after a stall.
                    database.offlineRegionDao().updateProgress(
                        localRegionId, if (status == DownloadStatus.COMPLETED) 1f else it.progress, it.downloadedTiles, it.totalTiles, it.totalSize
                    )
                }
                updateRegionStatus(localRegionId, status)
                _activeDownloads.value = _activeDownloads.value - localRegionId
                _downloadProgress.value = _downloadProgress.value - localRegionId
                _regionFinished.tryEmit(localRegionId)
            }
            // Stops MapLibre from fetching more resources for this region, whether the end came
            // from completion, the tile cap or a stall.
            offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE)
        }

        // Attesa breve se il download è quasi finito, lunga altrimenti
        fun resetStallTimer(isFinalizing: Boolean) {
            stallCheckJob?.cancel()
            // With 500 required tiles, reaching 490 (98%) switches to the 5 s window, and no new
            // tile within it counts as COMPLETED; earlier, 30 s without progress ends the download
            // as ERROR.
            val timeoutMs = if (isFinalizing) 5000L else 30000L
            // Each call cancels the previous timer, so only the most recent one can fire.
            stallCheckJob = scope.launch {
                delay(timeoutMs)
                markCompleted(if (isFinalizing) DownloadStatus.COMPLETED else DownloadStatus.ERROR)
            }
        }

        offlineRegion.setObserver(object : OfflineRegion.OfflineRegionObserver {
            override fun onStatusChanged(status: OfflineRegionStatus) {
                val downloaded = status.completedResourceCount
                val required = status.requiredResourceCount

                // Callbacks arriving after markCompleted are ignored, so they cannot re-add
                // progress for a finished region.
                if (isFinished) return

                // fraction: 0.0f finché non arriva il totale
                val rawFraction = if (required > 0) downloaded.toFloat() / required else 0f
                // Capped at 0.99 so 100% is reached only through markCompleted; e.g. 500 of 500
                // with an imprecise count shows 0.99.
                val fraction = rawFraction.coerceAtMost(0.99f)

                // Invariante monotono
                val progress = max(maxProgressReported, fraction)
                maxProgressReported = progress

                val updated = _downloadProgress.value.toMutableMap()
                updated[localRegionId] = DownloadProgress(
                    /* progress = */ progress,
                    /* downloadedTiles = */ downloaded.toInt(),
                    /* totalTiles = */ required.toInt(),
                    /* regionId = */ localRegionId,
                    /* totalSize = */ status.completedResourceSize
                )
                _downloadProgress.value = updated

                // Each status update is also written to the row from a separate coroutine, so the
                // callback returns without waiting on the database.
                scope.launch {
                    database.offlineRegionDao().updateProgress(
                        localRegionId, progress, status.completedResourceCount.toInt(), status.requiredResourceCount.toInt(), status.completedResourceSize
                    )
                }

                // Completion is only accepted once the required count is precise and non-zero.
                if (status.isRequiredResourceCountPrecise && required > 0 && downloaded >= required) {
                    // Returns before the stall timer is touched; markCompleted has already
                    // cancelled it.
                    markCompleted()
                    return
                }

                // The timer restarts only when completed resources actually increase, so repeated
                // callbacks with the same count do not postpone a stall.
                if (downloaded > lastProgressSnapshot) {
                    lastProgressSnapshot = downloaded
                    val closeToEnd = required > 0 && downloaded.toDouble() >= required * 0.98
                    resetStallTimer(closeToEnd)
                }
            }

            override fun onError(error: OfflineRegionError) {
                SentryLogcatAdapter.w(
                    "OfflineMapManager",
                    "Errore tile regione $localRegionId: ${error.reason} – ${error.message}"
                )
                // Each tile error restarts the 30 s window, replacing a short finalizing timer if
                // one was running; if neither new tiles nor errors arrive within it, the download
                // ends as ERROR.
                resetStallTimer(false)
            }

            override fun mapboxTileCountLimitExceeded(limit: Long) {
                SentryLogcatAdapter.w("OfflineMapManager", "Limite tiles superato: $limit")
                // Hitting the tile cap is recorded as COMPLETED, with progress set to 1f in the
                // row.
                markCompleted()
            }
        })

        // Avviamo il timer di stallo iniziale
        resetStallTimer(false)

        // The initial 30 s timer is armed before activation, so a region that never reports
        // progress still ends as ERROR.
        offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE)
    }

    suspend fun cancelDownload(regionId: Long) {
        // An unknown id returns without emitting anything.
        val region = database.offlineRegionDao().getById(regionId) ?: return
        // The MapLibre region is deleted before the row. A download whose creation is still
        // pending has no MapLibre id yet and is cleaned up by the existence check in
        // downloadRegion.
        region.mapLibreRegionId?.let { deleteOfflineRegion(it) }
        database.offlineRegionDao().delete(region.id)

        _activeDownloads.value = _activeDownloads.value - regionId
        _downloadProgress.value = _downloadProgress.value - regionId

        // Notifica che questa regione non esiste più
        _regionFinished.tryEmit(regionId)
    }

    /**
     * Elimina tutte le regioni MapLibre e azzera il database locale.
     */
    suspend fun clearAllRegions() {
        // first() takes the current snapshot of the DAO flow instead of collecting later updates.
        val allRegions = database.offlineRegionDao().getAll().first()
        allRegions.forEach { region ->
            region.mapLibreRegionId?.let {
                // A failing deletion is ignored, so the remaining regions and all rows are still
                // removed.
                try { deleteOfflineRegion(it) } catch (_: Exception) {}
            }
        }
        allRegions.forEach { database.offlineRegionDao().delete(it.id) }
        _activeDownloads.value = emptySet()
        _downloadProgress.value = emptyMap()

        // Notifica che la cache è stata svuotata completamente
        _cacheCleared.tryEmit(Unit)
    }

    /**
     * Elimina una regione offline in modo sospendibile usando una coroutina.
     */
    suspend fun deleteOfflineRegion(id: Long) {
        // The region is found by scanning the full list; a listing error or an unknown id resolves
        // to null and nothing is deleted.
        val region = suspendCancellableCoroutine<OfflineRegion?> { continuation ->
            offlineManager.listOfflineRegions(object : OfflineManager.ListOfflineRegionsCallback {
                override fun onList(offlineRegions: Array<OfflineRegion>?) {
                    continuation.resume(offlineRegions?.find { it.id == id })
                }
                override fun onError(error: String) {
                    SentryLogcatAdapter.e("OfflineMapManager", "Errore recupero regione: $error")
                    continuation.resume(null)
                }
            })
        }
        region?.let {
            // Deletion errors are logged and swallowed, so the caller resumes normally either way.
            suspendCancellableCoroutine<Unit> { continuation ->
                it.delete(object : OfflineRegion.OfflineRegionDeleteCallback {
                    override fun onDelete() { continuation.resume(Unit) }
                    override fun onError(error: String) {
                        SentryLogcatAdapter.e("OfflineMapManager", "Errore eliminazione regione: $error")
                        continuation.resume(Unit)
                    }
                })
            }
        }
    }

    /**
     * Inizia un nuovo download.
     * @return L'ID locale della regione nel database Room.
     */
    suspend fun startDownload(config: DownloadConfig): Long {

        // Waits until every existing region has answered its status request, successfully or not;
        // with no regions, or on a listing error, it resumes at once.
        suspendCancellableCoroutine<Unit> { continuation ->
            offlineManager.listOfflineRegions(object : OfflineManager.ListOfflineRegionsCallback {
                override fun onList(offlineRegions: Array<OfflineRegion>?) {
                    var totalTiles = 0L
                    var totalSize = 0L
                    val count = offlineRegions?.size ?: 0

                    if (count == 0) {
                        continuation.resume(Unit)
                        return
                    }

                    var finished = 0

                    offlineRegions?.forEach { region ->
                        region.getStatus(object : OfflineRegion.OfflineRegionStatusCallback {
                            override fun onStatus(status: OfflineRegionStatus?) {
                                status?.let {
                                    totalTiles += it.completedResourceCount
                                    totalSize += it.completedResourceSize
                                }

                                finished++
                                if (finished == count) {
                                    continuation.resume(Unit)
                                }
                            }

                            // Errors count toward the total too, so one failing region cannot keep
                            // startDownload waiting.
                            override fun onError(error: String?) {
                                finished++
                                if (finished == count) {
                                    continuation.resume(Unit)
                                }
                            }
                        })
                    }
                }

                override fun onError(error: String) {
                    SentryLogcatAdapter.e("OfflineMapManager", "Errore conteggio tiles: $error")
                    continuation.resume(Unit)
                }
            })
        }

        // Raggio convertito in gradi di latitudine (raggio terrestre 6371 km)
        val latBuffer = config.radiusKm / 6371.0 * (180.0 / Math.PI)
        // Example: 10 km gives 10 / 6371 × 57.2958 ≈ 0.0899° of latitude; at centerLat 45 the
        // longitude buffer is 0.0899 / cos 45° ≈ 0.1272°, and it grows as latitude rises.
        val lngBuffer = latBuffer / cos(Math.toRadians(config.centerLat))

        val boundsBuilder = LatLngBounds.Builder().apply {
            // The north-west and south-east corners are enough for the builder to span the box;
            // center 45, 9 with 10 km gives about 45.09, 8.87 and 44.91, 9.13.
            include(LatLng(config.centerLat + latBuffer, config.centerLng - lngBuffer))
            include(LatLng(config.centerLat - latBuffer, config.centerLng + lngBuffer))
        }

        val safeBounds = boundsBuilder.build()

        // The row starts as PENDING and stores the built bounds, with a timestamp name when no
        // region name was given.
        val entity = OfflineRegionEntity(
            layerId = config.layerId,
            name = config.regionName ?: "Region_${System.currentTimeMillis()}",
            centerLat = config.centerLat,
            centerLng = config.centerLng,
            radiusKm = config.radiusKm,
            north = safeBounds.latitudeNorth,
            south = safeBounds.latitudeSouth,
            east = safeBounds.longitudeEast,
            west = safeBounds.longitudeWest,
            minZoom = config.minZoom,
            maxZoom = config.maxZoom,
            status = DownloadStatus.PENDING,
            zoneId = config.zoneId,
            zoneName = config.zoneName,
            layerName = config.layerName
        )

        // The generated id becomes the key for every flow and DAO call that follows.
        val localId = database.offlineRegionDao().insert(entity)

        // Launched without waiting, so the id returns before the MapLibre region exists; an
        // exception from creation is recorded as ERROR and announced on regionFinished.
        scope.launch {
            try {
                downloadRegion(localId, safeBounds, config)
            } catch (e: Exception) {
                SentryLogcatAdapter.e("OfflineMapManager", "Errore download regione $localId", e)
                updateRegionStatus(localId, DownloadStatus.ERROR)
                _regionFinished.tryEmit(localId)
            }
        }
        return localId
    }

    suspend fun updateRegionStatus(id: Long, status: DownloadStatus) {
        // Only COMPLETED gets a timestamp; every other status passes null.
        val completedAt = if (status == DownloadStatus.COMPLETED) System.currentTimeMillis() else null
        database.offlineRegionDao().updateStatus(id, status, completedAt)
    }

    companion object {
        /**
         * Volatile plus the second check inside synchronized means only one instance is built even
         * under concurrent calls; once it exists, the arguments of later calls are ignored.
         */
        @Volatile
        @JvmField internal var INSTANCE: OfflineMapManager? = null

        fun getInstance(context: Context, database: OfflineDatabase): OfflineMapManager =
            INSTANCE ?: synchronized(this) {
                // Using the application context keeps the singleton from holding on to a
                // shorter-lived context.
                INSTANCE ?: OfflineMapManager(context.applicationContext, database).also { INSTANCE = it }
            }
    }
}
