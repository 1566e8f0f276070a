package com.example.isomaps.util;

import androidx.work.impl.WorkerUpdater$$ExternalSyntheticOutline0;

public final class CalageHorizon$Observation {
    public final double azimutDeg;
    public final double elevationDeg;

    /**
     * Angles are in degrees and stored as given, with no range normalisation.
     */
    public CalageHorizon$Observation(double azimutDeg, double elevationDeg) {
        this.azimutDeg = azimutDeg;
        this.elevationDeg = elevationDeg;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CalageHorizon$Observation)) {
            return false;
        }
        CalageHorizon$Observation other = (CalageHorizon$Observation) obj;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0.
        return Double.compare(this.azimutDeg, other.azimutDeg) == 0 && Double.compare(this.elevationDeg, other.elevationDeg) == 0;
    }

    public final int hashCode() {
        // The hash is 31 × hash(azimutDeg) + hash(elevationDeg), over the same fields as equals.
        return Double.hashCode(this.elevationDeg) + (Double.hashCode(this.azimutDeg) * 31);
    }

    public final String toString() {
        return WorkerUpdater$$ExternalSyntheticOutline0.m(WorkerUpdater$$ExternalSyntheticOutline0.m("Observation(azimutDeg=",
                this.azimutDeg, ", elevationDeg="), this.elevationDeg, ")");
    }
}
