/*
 * Immutable heart-rate sample taken at an elapsed time, compared by both fields.
 */
package com.example.isomaps.components.activities;

/** A heart-rate sample at a given elapsed time within the activity. */
public final class HrTimePoint {
    public final double timeMinutes;
    public final int heartRate;

    /**
     * The parameter order is heartRate then timeMinutes, the reverse of the field order, so
     * callers must pass the rate first.
     */
    public HrTimePoint(int heartRate, double timeMinutes) {
        this.timeMinutes = timeMinutes;
        this.heartRate = heartRate;
    }

    @Override
    public String toString() {
        return "HrTimePoint(timeMinutes=" + timeMinutes + ", heartRate=" + heartRate + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HrTimePoint)) return false;
        HrTimePoint that = (HrTimePoint) o;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which keeps
        // equals consistent with Double.hashCode.
        return Double.compare(timeMinutes, that.timeMinutes) == 0 && heartRate == that.heartRate;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(timeMinutes);
        result = 31 * result + Integer.hashCode(heartRate);
        return result;
    }
}
