package com.example.isomaps.util;

import androidx.glance.ButtonKt$$ExternalSyntheticOutline0;

/**
 * Square projection window: the minimum corner plus spans in degrees. When built by
 * HikeShareImageBuilder.build, both spans are equal and at least 0.001.
 */
public final class HikeShareImageBuilder$TraceBounds {
    public final double minLat;
    public final double minLon;
    public final double latSpan;
    public final double lonSpan;

    public HikeShareImageBuilder$TraceBounds(double minLat, double minLon, double latSpan, double lonSpan) {
        this.minLat = minLat;
        this.minLon = minLon;
        this.latSpan = latSpan;
        this.lonSpan = lonSpan;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HikeShareImageBuilder$TraceBounds)) {
            return false;
        }
        HikeShareImageBuilder$TraceBounds traceBounds = (HikeShareImageBuilder$TraceBounds) other;
        // Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from -0.0.
        // This keeps equals consistent with Double.hashCode.
        if (Double.compare(this.minLat, traceBounds.minLat) != 0) {
            return false;
        }
        if (Double.compare(this.minLon, traceBounds.minLon) != 0) {
            return false;
        }
        if (Double.compare(this.latSpan, traceBounds.latSpan) != 0) {
            return false;
        }
        return Double.compare(this.lonSpan, traceBounds.lonSpan) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31 in the order minLat, minLon, latSpan, lonSpan. It
        // must stay in step with equals.
        int partial = ButtonKt$$ExternalSyntheticOutline0.m(ButtonKt$$ExternalSyntheticOutline0.m(Double.hashCode(this.minLat) * 31,
                this.minLon, 31), this.latSpan, 31);
        return Double.hashCode(this.lonSpan) + partial;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TraceBounds(minLat=");
        sb.append(this.minLat);
        sb.append(", minLon=");
        sb.append(this.minLon);
        sb.append(", latSpan=");
        sb.append(this.latSpan);
        sb.append(", lonSpan=");
        sb.append(this.lonSpan);
        sb.append(")");
        return sb.toString();
    }
}
