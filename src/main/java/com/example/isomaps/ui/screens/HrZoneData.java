/*
 * Immutable value record for one heart-rate zone, with six fields fixed in the constructor. equals
 * compares all six: the four ints and the color long by value, and duration through
 * Double.compare. hashCode folds the same six fields with the multiply-by-31 chain, so equal zones
 * hash alike. toString prints color as hex text rather than as a raw number.
 */
package com.example.isomaps.ui.screens;


/**
 * One HR zone: [nameRes] is its name as a string resource, [min]/[max]
 * the bpm band it covers and [duration] the time spent in it.
 */
public final class HrZoneData {
    public final int id;
    public final int nameRes;
    public final long color;
    public final int min;
    public final int max;
    public final double duration;
    
    public HrZoneData(int id, int nameRes, long color, int min, int max, double duration) {
        this.id = id;
        this.nameRes = nameRes;
        this.color = color;
        this.min = min;
        this.max = max;
        this.duration = duration;
    }
    
    @java.lang.Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HrZoneData)) {
            return false;
        }
        HrZoneData data = (HrZoneData) other;
        if (id != data.id) {
            return false;
        }
        if (nameRes != data.nameRes) {
            return false;
        }
        if (color != data.color) {
            return false;
        }
        if (min != data.min) {
            return false;
        }
        if (max != data.max) {
            return false;
        }
        // Double.compare treats two NaN durations as equal and tells 0.0 apart from -0.0, which
        // matches how Double.hashCode treats them in hashCode.
        return Double.compare(duration, data.duration) == 0;
    }
    
    @java.lang.Override
    public final int hashCode() {
        int i = Integer.hashCode(id) * 31;
        int m = (i + Integer.hashCode(nameRes)) * 31;
        int m1 = (m + Long.hashCode(color)) * 31;
        int m2 = (m1 + Integer.hashCode(min)) * 31;
        int m3 = (m2 + Integer.hashCode(max)) * 31;
        return Double.hashCode(duration) + m3;
    }
    
    @java.lang.Override
    public final java.lang.String toString() {
        // Long.toHexString gives lowercase digits with no padding, so a color of 0xFF00FF00L
        // prints as Color(0xff00ff00).
        String s = "Color(0x" + Long.toHexString(color) + ")";
        return new StringBuilder("HrZoneData(id=").append(id).append(", nameRes=").append(nameRes).append(", color=").append(s)
                .append(", min=").append(min).append(", max=").append(max).append(", duration=").append(duration)
                .append(")").toString();
    }
}
