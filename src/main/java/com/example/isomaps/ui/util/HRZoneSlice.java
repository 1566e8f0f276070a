package com.example.isomaps.ui.util;


/**
 * Tranche d'une zone FC.
 *
 * @property zone    numéro de zone.
 * @property seconds durée passée dans cette zone.
 * @property pct     pourcentage du temps total.
 */
public final class HRZoneSlice {
    /**
     * Equality compares all three fields, and hashCode below must keep using the same ones.
     */
    public final int zone;
    public final double seconds;
    public final double pct;

    public HRZoneSlice(int zone, double seconds, double pct) {
        this.zone = zone;
        this.seconds = seconds;
        this.pct = pct;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HRZoneSlice)) return false;
        HRZoneSlice that = (HRZoneSlice) o;
        if (zone != that.zone) return false;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, so slices
        // holding those values compare that way.
        if (Double.compare(seconds, that.seconds) != 0) return false;
        return Double.compare(pct, that.pct) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(pct) + (Integer.hashCode(zone) * 31 + Double.hashCode(seconds)) * 31;
    }

    @Override
    public String toString() {
        return "HRZoneSlice(zone=" + zone + ", seconds=" + seconds +
            ", pct=" + pct + ")";
    }
}
