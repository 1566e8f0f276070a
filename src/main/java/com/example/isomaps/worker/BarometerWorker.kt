/*
 * Takes a single barometric pressure reading in the background and hands it to the shared
 * BarometerManager. doWork suspends on a SensorEventListener until the first event arrives, then
 * stores the value in the manager's current-pressure state and records it. A device without a
 * pressure sensor finishes with success and no reading. A failed sensor registration or read ends
 * in failure, which WorkManager does not retry.
 */
package com.example.isomaps.worker

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.isomaps.manager.BarometerManager
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

class BarometerWorker(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
            ?: return Result.success() // no barometer on this device

        val hPa = try {
            // Bridges the callback API to a suspend call, and the listener unregisters itself on
            // the first event so only one reading is used.
            suspendCancellableCoroutine<Float> { continuation ->
                val listener = object : SensorEventListener {
                    override fun onSensorChanged(event: SensorEvent) {
                        sensorManager.unregisterListener(this)
                        continuation.resume(event.values[0])
                    }
                    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
                }
                if (!sensorManager.registerListener(listener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL)) {
                    continuation.resumeWithException(IllegalStateException("Pressure sensor registration failed"))
                }
                // If the worker is stopped before an event arrives, the listener is removed so the
                // sensor is not left registered.
                continuation.invokeOnCancellation { sensorManager.unregisterListener(listener) }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation propagates instead of being turned into a failure
            // result by the catch below.
            throw e
        } catch (e: Exception) {
            SentryLogcatAdapter.e("BarometerWorker", "Sensor read failed", e)
            return Result.failure()
        }

        // One-shot read — hand off to BarometerManager
        BarometerManager.getInstance(context).let { manager ->
            manager._currentPressure.value = hPa
            manager.recordPressure(hPa.toDouble())
        }

        return Result.success()
    }
}
