/*
 * Immutable latitude/longitude rectangle whose equals, hashCode and toString cover all four
 * bounds.
 */
package com.example.isomaps.ui.util;


/**
 * Bounding box sur lat/lon.
 */
public final class StatsBBox {
    public final double minLat;
    public final double maxLat;
    public final double minLng;
    public final double maxLng;

    /**
     * Bounds are stored exactly as given, and nothing checks that a min value is below its max.
     */
    public StatsBBox(double minLat, double maxLat, double minLng, double maxLng) {
        this.minLat = minLat;
        this.maxLat = maxLat;
        this.minLng = minLng;
        this.maxLng = maxLng;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatsBBox)) return false;
        StatsBBox that = (StatsBBox) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which == does
        // not.
        if (Double.compare(minLat, that.minLat) != 0) return false;
        if (Double.compare(maxLat, that.maxLat) != 0) return false;
        if (Double.compare(minLng, that.minLng) != 0) return false;
        return Double.compare(maxLng, that.maxLng) == 0;
    }

    @Override
    public int hashCode() {
        // Folds the four fields with multiplier 31 in declaration order, so objects that equals
        // finds equal get the same hash.
        int result = (
            (Double.hashCode(minLat) * 31 + Double.hashCode(maxLat)) * 31
            + Double.hashCode(minLng)) * 31;
        return Double.hashCode(maxLng) + result;
    }

    @Override
    public String toString() {
        return "StatsBBox(minLat=" + minLat + ", maxLat=" + maxLat +
            ", minLng=" + minLng + ", maxLng=" + maxLng + ")";
    }
}
