/*
 * Enqueues a telemetry event when a trace or hike is viewed, and silently skips items that have no
 * id.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.Hike
import com.example.isomaps.util.TelemetryClient

fun logTraceViewed(trace: Hike) {
    trace.id?.let { TelemetryClient.enqueue("trace.viewed", mapOf("id" to it.toString())) }
}

fun logHikeViewed(hike: Hike) {
    hike.id?.let { TelemetryClient.enqueue("hike.viewed", mapOf("id" to it.toString())) }
}
