/*
 * Confidence of a gradient reading: HIGH when a barometer is present, MEDIUM without one.
 */
package com.example.isomaps.manager;

public enum GradientConfidence {
    HIGH,
    MEDIUM
}
