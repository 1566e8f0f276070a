/*
 * Runs as a Compose DisposableEffect body that starts orientation sensing for the AR peaks view.
 * It resets the view model's observer location and smoothed heading, then allocates scratch arrays
 * and Ref cells shared by a single ARPeaksSensorListener. It registers that listener either on one
 * rotation-vector sensor or on raw accelerometer plus magnetometer, and unregisters it on dispose.
 * The buffers belong to one effect run, so each restart of the effect begins from fresh state.
 */
package com.example.isomaps.ui

import android.hardware.GeomagneticField
import android.hardware.SensorManager
import android.location.Location

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

import com.example.isomaps.ui.components.ReliefArPoignee
import com.example.isomaps.util.CalibrateurCrete
import com.example.isomaps.util.EstimateurRotationCamera
import com.example.isomaps.viewmodel.ARPeaksViewModel

import kotlin.jvm.internal.Ref

class ARPeaksSensorEffect(
    private val model: ARPeaksViewModel,
    private val location: Location,
    private val manager: SensorManager,
    private val offsetDeg: Double,
    private val mode: Int,
    private val camera: EstimateurRotationCamera,
    private val poignee: ReliefArPoignee,
    private val crete: CalibrateurCrete,
    private val mutableFloatState: MutableState<FloatArray?>,
    private val mutableFloatState1: MutableState<Int>,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(DisposableEffect: DisposableEffectScope): DisposableEffectResult {
        model.observerLocation = location
        model.smoothedHeading = 0.0
        GeomagneticField(
            location.latitude.toFloat(), location.longitude.toFloat(), location.altitude.toFloat(), System.currentTimeMillis()
        ).declination

        // Ref cells let the listener mutate these primitives in place across sensor events.
        val lastTimestamp = Ref.LongRef()
        val accelValues = FloatArray(3)
        val magnetValues = FloatArray(3)
        val rotationMatrix = FloatArray(9)
        val hasReading = Ref.BooleanRef()
        val quaternion = FloatArray(4)
        val filteredValue = Ref.FloatRef()

        // 11 = TYPE_ROTATION_VECTOR, 20 = TYPE_GEOMAGNETIC_ROTATION_VECTOR ; sans l'un ni l'autre,
        // fusion accéléromètre (1) + magnétomètre (2)
        val default = manager.getDefaultSensor(11) ?: manager.getDefaultSensor(20)
        // Fusion is used only when neither rotation-vector sensor exists on the device.
        val doFusion = default == null
        manager.getDefaultSensor(11) ?: manager.getDefaultSensor(20)

        val globalListener = ARPeaksSensorListener(
            doFusion,
            accelValues,
            magnetValues,
            lastTimestamp,
            mode,
            hasReading,
            quaternion,
            rotationMatrix,
            filteredValue,
            camera,
            poignee,
            crete,
            model,
            offsetDeg,
            mutableFloatState,
            mutableFloatState1
        )

        if (doFusion) {
            val accelerometer = manager.getDefaultSensor(1)
            val magnetometer = manager.getDefaultSensor(2)
            // A rate of 1 is SensorManager.SENSOR_DELAY_GAME.
            val fastMode = 1
            // A missing sensor is skipped silently. If both are absent, nothing is registered and
            // no orientation updates arrive.
            if (accelerometer != null) {
                manager.registerListener(globalListener, accelerometer, fastMode)
            }
            if (magnetometer != null) {
                manager.registerListener(globalListener, magnetometer, fastMode)
            }
        } else {
            // default is non-null here, because doFusion is false only when a rotation-vector
            // sensor was found.
            manager.registerListener(globalListener, default, 1)
        }
        return DisposableEffect.onDispose {
            // unregisterListener with only the listener removes it from every sensor, covering
            // both fusion registrations.
            manager.unregisterListener(globalListener)
        }
    }
}
