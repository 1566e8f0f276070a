/*
 * Five record kinds; ordinal and values() follow declaration order.
 */
package com.example.isomaps.ui.util;

/** Types de records. */
public enum RecordKind {
    DISTANCE, ELEVATION, DURATION, ALTITUDE, SPEED;

    RecordKind() {
    }
}
