/*
 * Immutable holder: gainM and lossM always set; other four nullable.
 */
package com.example.isomaps.util

data class ElevStats(val gainM: Double, val lossM: Double, val minM: Double?, val maxM: Double?, val startM: Double?, val endM: Double?)
