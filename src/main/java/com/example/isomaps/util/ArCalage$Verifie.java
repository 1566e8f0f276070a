package com.example.isomaps.util;

import androidx.work.impl.WorkerUpdater$$ExternalSyntheticOutline0;

public final class ArCalage$Verifie implements ArCalage {
    public final double correctionDeg;
    public final double rmseDeg;

    /**
     * Arguments are in the order rmseDeg then correctionDeg, while the fields are declared the
     * other way. Both are doubles, so swapping them still compiles.
     */
    public ArCalage$Verifie(double rmseDeg, double correctionDeg) {
        this.rmseDeg = rmseDeg;
        this.correctionDeg = correctionDeg;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ArCalage$Verifie) {
                ArCalage$Verifie other = (ArCalage$Verifie) obj;
                return Double.compare(this.rmseDeg, other.rmseDeg) == 0 && Double.compare(this.correctionDeg, other.correctionDeg) == 0;
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash is 31 × hash(rmseDeg) + hash(correctionDeg), over the same fields as equals.
        return Double.hashCode(this.correctionDeg) + (Double.hashCode(this.rmseDeg) * 31);
    }

    public final String toString() {
        return WorkerUpdater$$ExternalSyntheticOutline0.m(WorkerUpdater$$ExternalSyntheticOutline0.m("Verifie(rmseDeg=",
                this.rmseDeg, ", correctionDeg="), this.correctionDeg, ")");
    }

    @Override
    public final boolean getEstVerifie() {
        // Only this state reports verified.
        return true;
    }
}
