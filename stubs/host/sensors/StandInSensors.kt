// STAND-IN (test scope only): a phone's motion sensors do not exist under Robolectric, whose
// SensorManager starts empty. This registers a gyroscope, an accelerometer, a magnetometer and a
// rotation-vector sensor with Robolectric's SensorManager, so that the app's own checks
// (getDefaultSensor(TYPE_GYROSCOPE) for the menu's "Peak recognition") see a device that has them.
// Values are fed by the caller through Robolectric's ShadowSensorManager when a test needs them.
package stubs.sensors

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

object StandInSensors {
    private val types = intArrayOf(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ROTATION_VECTOR)

    /** Adds the sensors that are not there yet. */
    fun install(context: Context) {
        val sm = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        for (t in types) if (sm.getDefaultSensor(t) == null) shadowOf(sm).addSensor(ShadowSensor.newInstance(t))
    }
}
