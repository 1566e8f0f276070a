package com.example.isomaps.ui.screens;

/** Whether a sport is measured by distance or by time. */
public enum SportMetric {
    /**
     * There are only two values, so a switch over this enum must cover both.
     */
    DISTANCE,
    TIME;
    
    SportMetric() {
    }
}
