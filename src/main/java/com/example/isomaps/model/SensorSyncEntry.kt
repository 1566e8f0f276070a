/*
 * Serializable sensor sync record; platform and last_seen fall back to null when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SensorSyncEntry(
    val device_id: String,
    val name: String,
    val type: String,
    val platform: String? = null,
    val last_seen: String? = null
)
