/*
 * Immutable pair of horizontal and vertical field-of-view angles in degrees, compared by value.
 */
package com.example.isomaps.util;

/** Champ de vision horizontal/vertical (degrés). */
public final class ChampVision {
    public final double horizontalDeg;
    public final double verticalDeg;

    public ChampVision(double horizontalDeg, double verticalDeg) {
        this.horizontalDeg = horizontalDeg;
        this.verticalDeg = verticalDeg;
    }

    /** Repli quand les informations de la caméra sont indisponibles. */
    public static final ChampVision REPLI = new ChampVision(65, 50);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChampVision)) return false;
        ChampVision autre = (ChampVision) o;
        // Double.compare treats NaN as equal to itself and tells 0.0 from −0.0, which matches
        // Double.hashCode.
        return Double.compare(horizontalDeg, autre.horizontalDeg) == 0
                && Double.compare(verticalDeg, autre.verticalDeg) == 0;
    }

    @Override
    public int hashCode() {
        // Combines both hashes, so values that are equal under equals share a hash.
        return Double.hashCode(horizontalDeg) * 31 + Double.hashCode(verticalDeg);
    }

    @Override
    public String toString() {
        return "ChampVision(horizontalDeg=" + horizontalDeg + ", verticalDeg=" + verticalDeg + ")";
    }
}
