/*
 * Immutable pressure sample in hPa with a timestamp and value equality on both fields;
 * Double.compare makes NaN readings equal to each other.
 */
package com.example.isomaps.manager;

public final class PressureRecord {
    public final double hPa;
    public final long timestamp;

    public PressureRecord(double hPa, long timestamp) {
        this.timestamp = timestamp;
        this.hPa = hPa;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PressureRecord)) {
            return false;
        }
        PressureRecord pressureRecord = (PressureRecord) obj;
        if (this.timestamp != pressureRecord.timestamp || Double.compare(this.hPa, pressureRecord.hPa) != 0) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Uses exactly the fields compared in equals, timestamp times 31 plus the hPa hash, so
        // equal records hash alike.
        return Double.hashCode(this.hPa) + (Long.hashCode(this.timestamp) * 31);
    }

    public final String toString() {
        return "PressureRecord(timestamp=" + this.timestamp + ", hPa=" + this.hPa + ")";
    }
}
