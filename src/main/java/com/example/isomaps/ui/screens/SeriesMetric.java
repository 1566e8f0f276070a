package com.example.isomaps.ui.screens;

/**
 * Which series a chart plots.
 */
public enum SeriesMetric {
    /**
     * Declaration order fixes ordinal(): ELEVATION is 0 and DISTANCE is 1.
     */
    ELEVATION,
    DISTANCE;
    
    SeriesMetric() {
    }
}
