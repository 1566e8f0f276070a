/*
 * Reports the device's most recent cached position to the storm-alerts API. It exits early with
 * success when the storm-alerts setting is off or unreadable, when neither fine nor coarse
 * location permission is held, or when no enabled provider has a last known fix. It never asks for
 * a fresh fix. Only an exception from the final post makes WorkManager retry.
 */
package com.example.isomaps.worker

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.isomaps.components.settings.dataStore
import com.example.isomaps.model.StormAlertPositionRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class StormAlertsWorker(
    private val context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    companion object {
        const val WORK_NAME = "storm_alerts_position"
    }

    override suspend fun doWork(): Result {
        // Check feature enabled flag from DataStore (the key the settings toggle writes)
        val enabled = try {
            context.dataStore.data
                .map { it[com.example.isomaps.components.settings.KEY_STORM_ALERTS] ?: false }
                .first()
        } catch (_: Exception) { false }
        // A missing key and a DataStore read error both count as disabled.
        if (!enabled) return Result.success()

        // Check location permission
        val fineGranted = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarseGranted = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        // Either permission is enough. With neither, the job ends with success rather than
        // failure, so it is not retried.
        if (!fineGranted && !coarseGranted) return Result.success()

        // Try last known location
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location: Location = try {
            // Each provider is queried on its own, so one provider that throws does not discard
            // the others. The newest fix by timestamp wins, for example a GPS fix loses to a more
            // recent network fix.
            locationManager.getProviders(true)
                .mapNotNull { provider -> try { locationManager.getLastKnownLocation(provider) } catch (_: Throwable) { null } }
                .maxByOrNull { it.time }
        } catch (_: SecurityException) { null }
        ?: return Result.success()

        return try {
            ApiService(context).alertsApi.updatePosition(
                StormAlertPositionRequest(
                    lat = location.latitude,
                    lng = location.longitude,
                    accuracy = location.accuracy.toDouble(),
                )
            )
            Result.success()
        } catch (e: Exception) {
            AppLog.push("D", "StormAlerts", "post position failed: ${e.message}", null)
            // Only errors from the position post are retried, because every earlier exit returns
            // success.
            Result.retry()
        }
    }
}
