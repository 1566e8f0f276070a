/*
 * STAND-IN (test scope): the device's barometer. Robolectric's SensorManager shadow gets a
 * TYPE_PRESSURE sensor, and each reading (hPa) is sent as a SensorEvent to the listeners that the
 * app's own code registered (BarometerManager, BarometerWorker). Nothing is computed here.
 */
package stubs.sensors

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSensorManager

class PressureSensorStandIn(context: Context) {
    private val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val shadow: ShadowSensorManager = shadowOf(manager)
    val sensor: Sensor = manager.getDefaultSensor(Sensor.TYPE_PRESSURE)
        ?: ShadowSensor.newInstance(Sensor.TYPE_PRESSURE).also { shadow.addSensor(it) }

    /** Whether the app's code is listening to the barometer now. */
    val listened: Boolean get() = shadow.listeners.isNotEmpty()

    /** One reading of [hPa], sent to every registered listener. */
    fun emit(hPa: Float) {
        val event = SensorEventBuilder.newBuilder(sensor, floatArrayOf(hPa)).setTimestamp(System.nanoTime()).build()
        shadow.sendSensorEventToListeners(event)
    }
}
