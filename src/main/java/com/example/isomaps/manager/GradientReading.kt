/*
 * Bundles one gradient value with its confidence and preformatted display text, exposing fields
 * directly to Java callers.
 */
package com.example.isomaps.manager

data class GradientReading(
    @JvmField val value: Double,
    @JvmField val confidence: GradientConfidence,
    @JvmField val displayValue: String
)
