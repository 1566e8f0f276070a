/*
 * Tracks a gradient value and publishes it as a GradientReading through a StateFlow. The
 * constructor looks up the pressure sensor and fixes confidence at HIGH when one exists, MEDIUM
 * otherwise. start resets the session state once and registers BaroListener, which keeps a
 * smoothed barometric altitude in baroAltitude. formatReading turns a gradient percentage into the
 * display text each reading carries.
 */
package com.example.isomaps.manager;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Arrays;

import kotlin.collections.ArrayDeque;
import kotlin.math.MathKt;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class GradientCalculator {
    public double cumulativeDistance;
    public Long frozenSinceMs;
    public final boolean hasBarometer;
    /**
     * Pressure of the first accepted event of a session; start clears it so each session measures
     * from its own starting point.
     */
    public Float initialPressure;
    public boolean isFrozen;
    public boolean isStarted;
    /**
     * Time of the last accepted pressure event for the 200 ms throttle; start does not reset it.
     */
    public long lastBaroSampleMs;
    public double lastGradient;
    public double lastSpeedMs;
    public final Sensor pressureSensor;
    public final GradientConfidence confidence;
    public final BaroListener baroListener;
    public final ArrayDeque<Sample> buffer;
    public Double baroAltitude;
    public final SensorManager sensorManager;
    public double smoothedGradient;
    public Double smoothedGpsAltitude;
    public final MutableStateFlow<GradientReading> _reading;
    /**
     * Same object as _reading, exposed under a second name.
     */
    public final MutableStateFlow<GradientReading> reading;

    public GradientCalculator(Application app) {
        app.getClass();
        // "sensor" is the Context.SENSOR_SERVICE name, and type 6 below is Sensor.TYPE_PRESSURE.
        Object systemService = app.getSystemService("sensor");
        systemService.getClass();
        this.sensorManager = (SensorManager) systemService;
        this.pressureSensor = this.sensorManager.getDefaultSensor(6);
        boolean hasBarometer = this.pressureSensor != null;
        this.hasBarometer = hasBarometer;
        this.confidence = hasBarometer ? GradientConfidence.HIGH : GradientConfidence.MEDIUM;
        this._reading = StateFlowKt.MutableStateFlow(new GradientReading(0.0d, this.confidence, "≈0%"));
        this.reading = this._reading;
        this.buffer = new ArrayDeque<>();
        this.baroListener = new BaroListener(this);
    }

    // Rounds to the nearest half percent; values under 1% show as about zero.
    public final GradientReading formatReading(double gradient) {
        String displayValue;
        if (Math.abs(gradient) < 1.0d) {
            displayValue = "≈0%";
        } else {
            // Examples: 3.3 doubles to 6.6, rounds to 7 and halves to 3.5, shown as "+3.5%". 3.8
            // gives 7.6, then 8, then 4.0, shown as "+4%". -1.2 gives -2.4, then -2, then -1.0,
            // shown as "-1%" with the sign taken from the number.
            double rounded = MathKt.roundToInt(gradient * 2.0d) / 2.0d;
            String sign = rounded > 0.0d ? "+" : "";
            if (rounded == ((long) rounded)) {
                displayValue = sign + ((int) rounded) + "%";
            } else {
                // Without an explicit Locale the default one is used, so the decimal separator can
                // be a comma, as in "+3,5%".
                displayValue = sign + String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(rounded)}, 1)) + "%";
            }
        }
        // The reading keeps the unrounded gradient; only the text is rounded.
        return new GradientReading(gradient, this.confidence, displayValue);
    }

    public final void start() {
        // Further calls while started do nothing, so the listener is not registered twice.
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
            GradientReading reading = new GradientReading(0.0d, this.confidence, "≈0%");
            MutableStateFlow<GradientReading> state = this._reading;
            state.getClass();
            state.setValue(reading);
            Sensor sensor = this.pressureSensor;
            if (sensor != null) {
                // Without a barometer no listener is registered and baroAltitude stays null; rate
                // 2 is SENSOR_DELAY_UI.
                this.sensorManager.registerListener(this.baroListener, sensor, 2);
            }
        }
    }

    /**
     * One point held in buffer: an altitude and the cumulative distance at a timestamp.
     */
    public static final class Sample {
        public final double altitude;
        public final double cumulativeDistance;
        public final long timestampMs;

        public Sample(double altitude, double cumulativeDistance, long timestampMs) {
            this.timestampMs = timestampMs;
            this.altitude = altitude;
            this.cumulativeDistance = cumulativeDistance;
        }

        @Override // java.lang.Object
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Sample)) {
                return false;
            }
            Sample sample = (Sample) obj;
            if (this.timestampMs != sample.timestampMs || Double.compare(this.altitude, sample.altitude) != 0 || Double.compare(this.cumulativeDistance, sample.cumulativeDistance) != 0) {
                return false;
            }
            return true;
        }

        @Override // java.lang.Object
        public final int hashCode() {
            return Double.hashCode(this.cumulativeDistance) + (((Long.hashCode(this.timestampMs) * 31 + Double.hashCode(this.altitude)) * 31));
        }

        public final String toString() {
            return "Sample(timestampMs=" + this.timestampMs + ", altitude=" + this.altitude + ", cumulativeDistance=" + this.cumulativeDistance + ")";
        }
    }

    /**
     * Pressure listener registered by start(): turns each reading (at most one every 200 ms) into
     * an altitude relative to the first pressure of the session (the standard atmosphere
     * formula), low-pass filtered, in baroAltitude. The tracking collector reads it for its
     * samples.
     */
    public static final class BaroListener implements SensorEventListener {
        private final GradientCalculator owner;

        public BaroListener(GradientCalculator owner) {
            this.owner = owner;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.values == null || event.values.length == 0) return;
            long now = System.currentTimeMillis();
            // Events closer than 200 ms to the last accepted one are dropped, and the timestamp
            // moves only for accepted events.
            if (now - owner.lastBaroSampleMs < 200L) return;
            owner.lastBaroSampleMs = now;
            float pressure = event.values[0];
            if (owner.initialPressure == null) owner.initialPressure = pressure;
            // Equal pressures give 0 m, and a current pressure lower than the first gives a
            // positive height.
            double altitude = SensorManager.getAltitude(owner.initialPressure, pressure);
            Double previous = owner.baroAltitude;
            // Smoothing with factor 0.2: a previous 10 m and a new 15 m give 10 + 5 × 0.2 = 11 m.
            // The first sample is taken as is.
            owner.baroAltitude = previous == null ? altitude : previous + (altitude - previous) * 0.2d;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
