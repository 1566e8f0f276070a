package com.example.isomaps.manager;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.Arrays;

import kotlin.collections.ArrayDeque;
import kotlin.math.MathKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowImpl;

/**
 * Turns altitude samples into a slope reading. Confidence is fixed at construction: HIGH with a
 * pressure sensor, MEDIUM without one.
 */
public final class GradientCalculator {
    public double cumulativeDistance;
    public Long frozenSinceMs;
    public final boolean hasBarometer;
    public Float initialPressure;
    public boolean isFrozen;
    public boolean isStarted;
    public long lastBaroSampleMs;
    public double lastGradient;
    public double lastSpeedMs;
    public final Sensor pressureSensor;
    public final GradientConfidence confidence;
    public final BarometerManager$listener$1 baroListener;
    public final ArrayDeque buffer;
    public Double baroAltitude;
    public final SensorManager sensorManager;
    public double smoothedGradient;
    public Double smoothedGpsAltitude;
    public final StateFlowImpl _reading;
    public final StateFlowImpl reading;

    public GradientCalculator(Application app) {
        app.getClass();
        Object systemService = app.getSystemService("sensor");
        systemService.getClass();
        this.sensorManager = (SensorManager) systemService;
        // Type 6 is Sensor.TYPE_PRESSURE. The result is null when the device has no barometer.
        this.pressureSensor = this.sensorManager.getDefaultSensor(6);
        boolean z = this.pressureSensor != null;
        this.hasBarometer = z;
        this.confidence = z ? GradientConfidence.HIGH : GradientConfidence.MEDIUM;
        this._reading = FlowKt.MutableStateFlow(new GradientReading(0.0d, this.confidence, "≈0%"));
        this.reading = this._reading;
        this.buffer = new ArrayDeque();
        this.baroListener = new BarometerManager$listener$1(this, 1);
    }

    // Rounds to the nearest half percent; values under 1% show as about zero.
    public final GradientReading formatReading(double gradient) {
        String str;
        if (Math.abs(gradient) < 1.0d) {
            str = "≈0%";
        } else {
            // Examples: 3.3 gives round(6.6)=7, so 3.5 and "+3.5%". 4.1 gives 8, so 4.0 and "+4%".
            // -2.7 gives -5, so "-2.5%", with the minus from the number.
            double rounded = MathKt.roundToInt(gradient * 2.0d) / 2.0d;
            String sign = rounded > 0.0d ? "+" : "";
            if (rounded == ((long) rounded)) {
                str = sign + ((int) rounded) + "%";
            } else {
                // String.format uses the default locale, so the decimal separator may be a comma.
                str = sign + String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(rounded)}, 1)) + "%";
            }
        }
        return new GradientReading(gradient, this.confidence, str);
    }

    public final void start() {
        // Later calls do nothing while isStarted stays true, so state is not reset and the
        // listener is not registered twice.
        if (!this.isStarted) {
            this.isStarted = true;
            this.initialPressure = null;
            this.baroAltitude = null;
            this.smoothedGpsAltitude = null;
            this.cumulativeDistance = 0.0d;
            this.frozenSinceMs = null;
            this.isFrozen = false;
            this.lastGradient = 0.0d;
            this.smoothedGradient = 0.0d;
            this.buffer.clear();
            // Publishes a zero reading so observers do not keep the previous session's value.
            GradientReading reading = new GradientReading(0.0d, this.confidence, "≈0%");
            StateFlowImpl state = this._reading;
            state.getClass();
            state.updateState(null, reading);
            Sensor sensor = this.pressureSensor;
            if (sensor != null) {
                // Delay 2 is SENSOR_DELAY_UI. Without a barometer no listener is registered.
                this.sensorManager.registerListener(this.baroListener, sensor, 2);
            }
        }
    }
}
