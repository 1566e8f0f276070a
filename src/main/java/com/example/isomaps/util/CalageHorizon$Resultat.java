package com.example.isomaps.util;

import androidx.glance.ButtonKt$$ExternalSyntheticOutline0;
import androidx.work.impl.WorkerUpdater$$ExternalSyntheticOutline0;

public final class CalageHorizon$Resultat {
    public final int colonnes;
    public final double offsetDeg;
    public final double rmseDeg;

    /**
     * The constructor takes colonnes first, but toString prints it last.
     */
    public CalageHorizon$Resultat(int colonnes, double offsetDeg, double rmseDeg) {
        this.offsetDeg = offsetDeg;
        this.rmseDeg = rmseDeg;
        this.colonnes = colonnes;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CalageHorizon$Resultat)) {
            return false;
        }
        CalageHorizon$Resultat other = (CalageHorizon$Resultat) obj;
        // Equality requires offset, rmse and column count to all match, using Double.compare for
        // the doubles.
        return Double.compare(this.offsetDeg, other.offsetDeg) == 0 && Double.compare(this.rmseDeg, other.rmseDeg) == 0 && this.colonnes == other.colonnes;
    }

    public final int hashCode() {
        // The hash covers the same three fields as equals, so a new field must be added to both.
        int result = ButtonKt$$ExternalSyntheticOutline0.m(Double.hashCode(this.offsetDeg) * 31, this.rmseDeg, 31);
        return Integer.hashCode(this.colonnes) + result;
    }

    public final String toString() {
        return WorkerUpdater$$ExternalSyntheticOutline0.m("Resultat(offsetDeg=", this.offsetDeg, ", rmseDeg=")
                .append(this.rmseDeg).append(", colonnes=").append(this.colonnes).append(")").toString();
    }
}
