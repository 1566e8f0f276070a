package com.example.isomaps.manager;

import androidx.glance.ButtonKt$$ExternalSyntheticOutline0;

/**
 * One buffered point: altitude at a cumulative distance and time. Equality uses Double.compare, so
 * NaN values compare equal and 0.0 differs from -0.0.
 */
public final class GradientCalculator$Sample {
    public final double altitude;
    public final double cumulativeDistance;
    public final long timestampMs;

    public GradientCalculator$Sample(double altitude, double cumulativeDistance, long timestampMs) {
        this.timestampMs = timestampMs;
        this.altitude = altitude;
        this.cumulativeDistance = cumulativeDistance;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GradientCalculator$Sample)) {
            return false;
        }
        GradientCalculator$Sample sample = (GradientCalculator$Sample) obj;
        if (this.timestampMs != sample.timestampMs || Double.compare(this.altitude, sample.altitude) != 0 || Double.compare(this.cumulativeDistance, sample.cumulativeDistance) != 0) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Combines the same three fields that equals checks. Keep both in step.
        return Double.hashCode(this.cumulativeDistance) + ((ButtonKt$$ExternalSyntheticOutline0.m(Long.hashCode(this.timestampMs) * 31, this.altitude, 31)));
    }

    public final String toString() {
        return "Sample(timestampMs=" + this.timestampMs + ", altitude=" + this.altitude + ", cumulativeDistance=" + this.cumulativeDistance + ")";
    }
}
