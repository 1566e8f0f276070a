/*
 * Fixed set of three metric values; ordinal follows declaration order.
 */
package com.example.isomaps.ui.util;

public enum PrimaryMetric {
    ELEVATION, DISTANCE, DURATION;

    PrimaryMetric() {
    }
}
