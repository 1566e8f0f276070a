/*
 * Runs a foreground service that, once started with a token, receives fused location updates and
 * records every fix into the companion object's shared list and latest-location field. A coroutine
 * on the IO dispatcher sends the latest fix to the race every 30 seconds. A stop
 * intent or destruction of the service removes the location callback and cancels that coroutine,
 * and onDestroy also cancels the whole scope. Because the state sits in the companion object,
 * other code in the process can read lastLocation and trackPoints while tracking runs.
 */
package com.example.isomaps.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.example.isomaps.model.OrienteeringPositionRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.isomaps.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class OrienteeringLiveService : Service() {

    companion object {
        const val ACTION_START = "com.isomaps.orienteering.START_LIVE"
        const val ACTION_STOP  = "com.isomaps.orienteering.STOP_LIVE"
        const val NOTIF_ID = 4002

        /**
         * Volatile because the location callback writes it on the main thread while the sampling
         * coroutine reads it on an IO thread.
         */
        @Volatile var lastLocation: android.location.Location? = null
        /**
         * Appends hold this list's own monitor, as the callback does, so any reader on another
         * thread should lock the same object.
         */
        val trackPoints = ArrayList<TrackPoint>()

        /** Starts live tracking for the start [token] as a foreground service. */
        fun start(context: Context, token: String) {
            ContextCompat.startForegroundService(context, Intent(context, OrienteeringLiveService::class.java).setAction(ACTION_START).putExtra("start_token", token))
        }
    }

    /**
     * One recorded fix: timeMs is the fix time taken from the Location, not the time the callback
     * ran.
     */
    data class TrackPoint(val lat: Double, val lng: Double, val elevation: Double, val timeMs: Long)

    /**
     * With a SupervisorJob, a failing child does not cancel the scope; onDestroy cancels the
     * scope, and no job can be launched after that.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    var fusedClient: FusedLocationProviderClient? = null
    var locationCallback: LocationCallback? = null
    var pushJob: Job? = null
    /**
     * Read from the "start_token" extra; a start intent without it ends the service before any
     * location request is made.
     */
    var startToken: String? = null

    /**
     * Written only by the sampling coroutine, these hold the coordinates and wall-clock time of
     * the most recent successful push.
     */
    var lastPushLat = 0.0
    var lastPushLng = 0.0
    var lastPushTime = 0L

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The channel id must match the one used in buildNotification; creating a channel that
        // already exists changes nothing, so every onCreate can do it.
        val channel = NotificationChannel(
            "orienteering_live",
            getString(R.string.orienteering_title),
            NotificationManager.IMPORTANCE_LOW
        ).apply { description = "Course d'orientation en cours" }
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // Location updates are removed first, then the service asks to stop, which later runs
            // onDestroy.
            ACTION_STOP -> { stopTracking(); stopSelf() }
            ACTION_START -> {
                startToken = intent?.getStringExtra("start_token")
                // A missing token means nothing is started, and START_NOT_STICKY keeps the system
                // from restarting the service.
                if (startToken == null) { stopSelf(); return START_NOT_STICKY }
                try {
                    // Runs before the location request; each catch covers a refused promotion (a
                    // start from the background, or a missing location permission) and ends the
                    // service without a restart.
                    startForeground(NOTIF_ID, buildNotification())
                } catch (e: IllegalStateException) {
                    AppLog.push("D", "OrienteeringLive", "startForeground refuse (demarrage depuis l'arriere-plan) : ${e.message}")
                    stopSelf()
                    return START_NOT_STICKY
                } catch (e: SecurityException) {
                    AppLog.push("D", "OrienteeringLive", "startForeground refuse (permission de localisation manquante) : ${e.message}")
                    stopSelf()
                    return START_NOT_STICKY
                }
                pushJob?.cancel(); locationCallback?.let { fusedClient?.removeLocationUpdates(it) }
                fusedClient = LocationServices.getFusedLocationProviderClient(this)

                val priority = Priority.PRIORITY_HIGH_ACCURACY
                // The interval and the minimum interval are both 5000 ms, and each update also
                // needs at least 5 m of movement, so a device standing still gets fewer callbacks.
                val prio = LocationRequest.Builder(priority, 5000L)
                    .setMinUpdateIntervalMillis(5000L)
                    .setMinUpdateDistanceMeters(5f)
                    .build()

                locationCallback = object : LocationCallback() {
                    override fun onLocationResult(result: LocationResult) {
                        // A result batch with no last location is ignored.
                        val loc = result.lastLocation ?: return
                        lastLocation = loc
                        synchronized(trackPoints) {
                            trackPoints.add(TrackPoint(loc.latitude, loc.longitude, loc.altitude, loc.time))
                        }
                    }
                }
                // Delivery on the main looper means the callback body, including the list lock,
                // runs on the main thread.
                fusedClient?.requestLocationUpdates(prio, locationCallback!!, Looper.getMainLooper())

                // Every 30 s this sends the latest fix to the race's live position; before the
                // first fix arrives, continue just waits another cycle. Once a push has succeeded,
                // a fix less than 5 m from it is not sent again (3 m is skipped, 12 m is pushed).
                // Body from kotlinx/coroutines/flow/internal/ChannelFlowCollect2.kt (pushPositions, classId 4).
                pushJob = scope.launch {
                    while (isActive) {
                        delay(30_000)
                        val loc = lastLocation ?: continue
                        val token = startToken ?: continue
                        // lastPushTime stays 0 until a push succeeds, so the first position is always sent.
                        if (lastPushTime > 0L) {
                            val dist = floatArrayOf(0f)
                            android.location.Location.distanceBetween(lastPushLat, lastPushLng, loc.latitude, loc.longitude, dist)
                            if (dist[0] < 5f) {
                                AppLog.d("OrienteeringLive", "Position unchanged (${dist[0].toInt()}m), skipping push")
                                continue
                            }
                        }
                        try {
                            // A new ApiService is built from the service's application context on every push.
                            val response = ApiService(applicationContext).getOrienteeringApi().pushPosition(
                                token,
                                OrienteeringPositionRequest(
                                    lat = loc.latitude,
                                    lng = loc.longitude,
                                    speed = if (loc.hasSpeed()) loc.speed.toDouble() else null,
                                    heading = if (loc.hasBearing()) loc.bearing.toDouble() else null,
                                    accuracy = if (loc.hasAccuracy()) loc.accuracy.toDouble() else null,
                                )
                            )
                            // The last-push fields change only on an HTTP success, so after a failure
                            // the next cycle retries even if the device has not moved.
                            if (response.raw().isSuccessful) {
                                lastPushLat = loc.latitude
                                lastPushLng = loc.longitude
                                lastPushTime = System.currentTimeMillis()
                                AppLog.d("OrienteeringLive", "Position pushed: ${loc.latitude},${loc.longitude}")
                            } else {
                                AppLog.w("OrienteeringLive", "Position push failed: ${response.raw().code}")
                            }
                        } catch (e: Exception) {
                            AppLog.e("OrienteeringLive", "Position push error: ${e.message}", null)
                        }
                    }
                }
                // Only the first 8 characters of the token are logged.
                AppLog.push("D", "OrienteeringLive", "Live tracking started for token=${startToken?.take(8)}...")
            }
        }
        // Also returned for the stop action and for unknown actions; after a sticky restart the
        // intent is null and matches no branch.
        return START_STICKY
    }

    override fun onDestroy() {
        stopTracking()
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Can be called more than once: after the first call the callback and client are null, so
     * later calls only cancel the job and log.
     */
    fun stopTracking() {
        pushJob?.cancel()
        locationCallback?.let { fusedClient?.removeLocationUpdates(it) }
        locationCallback = null
        fusedClient = null
        AppLog.push("D", "OrienteeringLive", "Live tracking stopped")
    }

    /**
     * Tapping the notification opens AuthActivity; SINGLE_TOP reuses that activity if it is
     * already on top of its task.
     */
    fun buildNotification(): Notification {
        val openIntent = Intent(this, com.example.isomaps.AuthActivity::class.java)
        openIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        val pi = PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_IMMUTABLE)

        return NotificationCompat.Builder(this, "orienteering_live")
            .setSmallIcon(R.drawable.markerisomaps)
            .setContentTitle(getString(R.string.orienteering_title))
            .setContentText(getString(R.string.orienteering_live_tracking))
            .setOngoing(true)
            .setContentIntent(pi)
            .build()
    }
}
