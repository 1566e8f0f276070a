/*
 * Immutable value record for one sample of an elevation profile, with five double fields fixed at
 * construction. equals compares each field through Double.compare. hashCode combines their
 * Double.hashCode values with the multiply-by-31 chain, so the two agree even for NaN and signed
 * zeros. getEle gives read access to ele.
 */
package com.example.isomaps.ui.screens;


/**
 * A point of an elevation profile: distance along the route, elevation,
 * position and cumulative elevation gain.
 */
public final class ProfPoint {
    public final double distKm;
    public final double ele;
    public final double lat;
    public final double lon;
    public final double cumGainM;
    
    public ProfPoint(double distKm, double ele, double lat, double lon, double cumGainM) {
        this.distKm = distKm;
        this.ele = ele;
        this.lat = lat;
        this.lon = lon;
        this.cumGainM = cumGainM;
    }
    
    @java.lang.Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProfPoint)) {
            return false;
        }
        ProfPoint point = (ProfPoint) other;
        if (Double.compare(distKm, point.distKm) != 0) {
            return false;
        }
        if (Double.compare(ele, point.ele) != 0) {
            return false;
        }
        if (Double.compare(lat, point.lat) != 0) {
            return false;
        }
        if (Double.compare(lon, point.lon) != 0) {
            return false;
        }
        return Double.compare(cumGainM, point.cumGainM) == 0;
    }
    
    public final double getEle() {
        return ele;
    }
    
    @java.lang.Override
    public final int hashCode() {
        // Same result as a chained 31*h + next over distKm, ele, lat and lon, with cumGainM added
        // last and no final multiply.
        int m = (((((Double.hashCode(distKm)
                * 31) + Double.hashCode(ele)) * 31 + Double.hashCode(lat)) * 31) + Double.hashCode(lon)) * 31;
        return Double.hashCode(cumGainM) + m;
    }
    
    @java.lang.Override
    public final java.lang.String toString() {
        // For a distKm of 1.5 and an ele of 320.0, the text begins ProfPoint(distKm=1.5,
        // ele=320.0, and goes on with lat, lon and cumGainM.
        StringBuilder builder = new StringBuilder("ProfPoint(distKm=").append(distKm).append(", ele=");
        builder.append(ele);
        builder.append(", lat=").append(lat).append(", lon=");
        return builder.append(lon).append(", cumGainM=").append(cumGainM).append(")").toString();
    }
}
