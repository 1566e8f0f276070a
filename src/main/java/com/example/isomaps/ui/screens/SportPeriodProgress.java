/*
 * Immutable value holding six activity totals for the week and the month: distance in km,
 * elevation in m and duration in hours.
 */
package com.example.isomaps.ui.screens;

/** Activity totals for a week and a month. */
public final class SportPeriodProgress {
    /**
     * A shared instance with every total at 0, so callers can reuse one object instead of building
     * an all-zero one.
     */
    public static final SportPeriodProgress ZERO = new SportPeriodProgress(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
    public final float weekDistanceKm;
    public final float weekElevationM;
    public final float weekDurationH;
    public final float monthDistanceKm;
    public final float monthElevationM;
    public final float monthDurationH;
    
    public SportPeriodProgress(float weekDistanceKm, float weekElevationM, float weekDurationH, float monthDistanceKm, float monthElevationM, float monthDurationH) {
        super();
        this.weekDistanceKm = weekDistanceKm;
        this.weekElevationM = weekElevationM;
        this.weekDurationH = weekDurationH;
        this.monthDistanceKm = monthDistanceKm;
        this.monthElevationM = monthElevationM;
        this.monthDurationH = monthDurationH;
    }
}
