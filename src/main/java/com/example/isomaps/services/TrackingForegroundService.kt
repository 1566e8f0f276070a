/*
 * Runs a foreground GPS recorder that receives GPS_PROVIDER fixes on a dedicated HandlerThread.
 * Each fix is appended as one JSON line to tracking_recovery_raw.jsonl in filesDir and is then
 * emitted on a process-wide SharedFlow. onStartCommand promotes the service to the foreground,
 * acquires a partial wake lock, starts the thread and the location updates, and begins a 30-second
 * heartbeat on the main looper. Removing the task stops location updates and the service, and
 * onDestroy releases the heartbeat, updates, thread and wake lock. The cached file writer and its
 * lock are kept in TrackingPointsPersistence, not in the service.
 */
package com.example.isomaps.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.example.isomaps.AuthActivity
import com.example.isomaps.model.TrackingPoint
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.TrackingPointsPersistence
import com.isomaps.R

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

import kotlinx.coroutines.flow.asSharedFlow

/**
 * Service de premier plan — LocationManager (GPS_PROVIDER)
 *
 *   onTaskRemoved()  → arrêt net de la capture (removeUpdates + stopSelf), aucun appel réseau.
 *   onDestroy()      → nettoyage uniquement (removeUpdates, wakeLock, handlerThread).
 *
 * Chaque point est ajouté en JSON Lines au fur et à mesure de la capture
 * (tracking_recovery_raw.jsonl), puis diffusé via locationFlow.
 */
class TrackingForegroundService : Service() {

    companion object {
        const val CHANNEL_ID = "tracking_channel"
        const val NOTIF_ID = 1001
        const val EXTRA_DISTANCE_FILTER = "extra_distance_filter"
        const val WAKE_LOCK_TAG = "isomaps:tracking_wakelock"

        /**
         * With no replay and 64 extra slots, collectors only see points emitted after they
         * subscribe, and tryEmit returns false instead of suspending when a slow collector leaves
         * the buffer full.
         */
        val _locationFlow = kotlinx.coroutines.flow.MutableSharedFlow<Location>(
            replay = 0, extraBufferCapacity = 64
        )
        /**
         * Read-only view handed to collectors; only this service emits through _locationFlow.
         */
        val locationFlow = _locationFlow.asSharedFlow()
    }

    var locationManager: LocationManager? = null
    var handlerThread:   HandlerThread?   = null
    var heartbeatHandler: Handler?        = null
    var wakeLock:        PowerManager.WakeLock? = null
    /**
     * Minimum distance between GPS updates, in metres; it is recomputed on every start command.
     */
    var distanceFilterM: Float = 10f

    /**
     * Posts itself again every 30 s on the main looper until onDestroy removes it; each run logs
     * the last known GPS location as a sign that the service is alive.
     */
    val heartbeatRunnable = object : Runnable {
        override fun run() {
            AppLog.push("D", "GPS_HEARTBEAT",
                "service alive — last location: ${locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)}")
            heartbeatHandler?.postDelayed(this, 30_000L)
        }
    }

    val locationListener = object : LocationListener {
        // Called on handlerThread's looper, so the file write below stays off the main thread; the
        // point is emitted on the flow after the write, even when the write failed.
        override fun onLocationChanged(location: Location) {
            AppLog.push("D", "GPS_RAW",
                "lat=${location.latitude} lng=${location.longitude} " +
                        "acc=${location.accuracy} speed=${location.speed} " +
                        "provider=${location.provider}")

            // -- 1. Append JSON Lines (mode ajout, sous TrackingPointsPersistence.rawLock) --
            val context = this@TrackingForegroundService.applicationContext
            // Holding rawLock serializes this append with any other code that holds it; the writer
            // is opened lazily in append mode and cached in rawWriter, so the file is opened once
            // and reused across fixes.
            synchronized(TrackingPointsPersistence.rawLock) {
                try {
                    // Altitude and speed become null when the fix does not carry them, instead of
                    // a misleading zero.
                    val point = TrackingPoint(
                        location.latitude,
                        location.longitude,
                        location.time,
                        if (location.hasAltitude()) location.altitude else null,
                        if (location.hasSpeed()) location.speed else null
                    )
                    val writer = TrackingPointsPersistence.rawWriter
                        ?: BufferedWriter(FileWriter(File(context.filesDir, "tracking_recovery_raw.jsonl"), true))
                            .also { TrackingPointsPersistence.rawWriter = it }
                    writer.write(TrackingPointsPersistence.json.encodeToString(TrackingPoint.serializer(), point))
                    writer.write("\n")
                    // Flushing per line pushes each point out of the buffered writer before the
                    // lock is released.
                    writer.flush()
                } catch (e: Exception) {
                    val msg = "appendRaw failed: ${e.message}"
                    Log.e("TrackingRecovery", msg, e)
                    AppLog.push("E", "TrackingRecovery", msg, e)
                    // Fermeture best-effort ; le writer sera rouvert au prochain point.
                    try {
                        TrackingPointsPersistence.rawWriter?.flush()
                        TrackingPointsPersistence.rawWriter?.close()
                    } catch (ignored: Exception) {
                    }
                    // Clearing the cached writer makes the next fix open a fresh append writer on
                    // the same file.
                    TrackingPointsPersistence.rawWriter = null
                }
            }

            // -- 2. Broadcast via SharedFlow ----
            _locationFlow.tryEmit(location)
        }
        override fun onProviderEnabled(provider: String) {
            AppLog.push("D", "GPS_SERVICE", "Provider enabled: $provider")
        }
        override fun onProviderDisabled(provider: String) {
            AppLog.push("D", "GPS_SERVICE", "Provider disabled: $provider")
        }
    }

    override fun onCreate() {
        super.onCreate()
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        createNotificationChannel()
    }

    // ──────────────────────────────────────────────────────────────────────────
    // START COMMAND
    // ──────────────────────────────────────────────────────────────────────────
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent (as in a sticky restart) or a missing extra gives 10 m; zero or
        // negative values become 5 m, so 0 gives 5f and 25 gives 25f.
        val distanceFilter = intent?.getIntExtra(EXTRA_DISTANCE_FILTER, 10) ?: 10
        distanceFilterM = if (distanceFilter > 0) distanceFilter.toFloat() else 5f

        try {
            startForeground(NOTIF_ID, buildNotification())
        } catch (e: IllegalStateException) {
            AppLog.push("D", "GPS_SERVICE",
                "startForeground refuse (demarrage depuis l'arriere-plan) : ${e.message}")
            stopSelf()
            return START_NOT_STICKY
        } catch (e: SecurityException) {
            AppLog.push("D", "GPS_SERVICE",
                "startForeground refuse (permission de localisation manquante) : ${e.message}")
            stopSelf()
            return START_NOT_STICKY
        }

        // The null check stops repeated start commands from acquiring a second lock; acquire()
        // takes no timeout, so the lock is held until onDestroy releases it.
        if (wakeLock == null) {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "$WAKE_LOCK_TAG").also {
                it.acquire()
            }
        }

        // Location callbacks are delivered on this thread's looper; requests use GPS_PROVIDER
        // only, with a 1 s interval and the distance filter computed above.
        locationManager?.removeUpdates(locationListener)
        handlerThread?.quitSafely()
        handlerThread = HandlerThread("tracking_location").also { it.start() }

        // GPS_PROVIDER exclusively — no NETWORK_PROVIDER.
        locationManager?.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            1_000L,
            distanceFilterM,
            locationListener,
            handlerThread!!.looper
        )

        AppLog.push("D", "GPS_SERVICE",
            "requestLocationUpdates: GPS_PROVIDER interval=1s minDist=${distanceFilterM}m")

        // The heartbeat runs on the main looper, and its first run starts right away.
        heartbeatHandler?.removeCallbacks(heartbeatRunnable)
        heartbeatHandler = Handler(Looper.getMainLooper())
        heartbeatHandler!!.post(heartbeatRunnable)

        AppLog.push("D", "GPS_SERVICE",
            "Started — foreground + wakeLock acquired (LocationManager/GPS_PROVIDER)")
        // START_STICKY lets the system restart the service with a null intent, which then takes
        // the default distance filter.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    // ──────────────────────────────────────────────────────────────────────────
    // Tâche retirée par l'utilisateur : la capture s'arrête net.
    // Aucun appel réseau ici, stopSelf() suffit.
    // ──────────────────────────────────────────────────────────────────────────
    override fun onTaskRemoved(rootIntent: Intent?) {
        AppLog.push("D", "GPS_SERVICE",
            "onTaskRemoved — arrêt de la capture (kill = pause, parité iOS)")

        // Arrêt net du GPS.
        locationManager?.removeUpdates(locationListener)

        // Updates are removed first so capture stops at once; stopSelf then leads to onDestroy,
        // which does the remaining cleanup.
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        AppLog.push("D", "GPS_SERVICE", "onDestroy called")

        // The heartbeat is removed first, and location updates are removed before the thread
        // quits, so no new fixes are queued to a looper that is shutting down.
        heartbeatHandler?.removeCallbacks(heartbeatRunnable)
        heartbeatHandler = null

        locationManager?.removeUpdates(locationListener)
        handlerThread?.quitSafely()
        handlerThread = null

        // The lock is released only while held, because releasing a lock that is not held throws.
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null

        super.onDestroy()
    }

    // ── Notifications ──────────────────────────────────────────────────────────
    private fun createNotificationChannel() {
        // IMPORTANCE_LOW and no badge keep the ongoing tracking notice quiet; the channel id must
        // match the one used in buildNotification.
        val channel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.tracking_notification_channel),
            NotificationManager.IMPORTANCE_LOW
        ).apply { setShowBadge(false) }
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    fun buildNotification(): Notification {
        val openIntent = Intent(this, AuthActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // FLAG_UPDATE_CURRENT updates an existing PendingIntent that has the same request code 0,
        // and FLAG_IMMUTABLE keeps other apps from altering its intent.
        val pending = PendingIntent.getActivity(
            this, 0, openIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.markerisomaps)
            .setContentTitle(getString(R.string.tracking_notification_title))
            .setContentText(getString(R.string.tracking_notification_text))
            .setOngoing(true)
            .setContentIntent(pending)
            .setSilent(true)
            .build()
    }
}
