/*
 * Pressure trend categories, each carrying a display colour; FALLING_FAST and STORM_WARNING share
 * one value.
 */
package com.example.isomaps.manager;

public enum PressureTrend {
    RISING(4280391411L),
    STABLE(4283215696L),
    FALLING(4294940672L),
    FALLING_FAST(4294198070L),
    STORM_WARNING(4294198070L);

    // Packed ARGB color.
    public final long color;

    PressureTrend(long color) {
        this.color = color;
    }
}
