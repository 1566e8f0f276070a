/*
 * Wraps sensor entries for serialization; a missing sensors field decodes as empty.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SensorsResponse(
    val sensors: List<SensorSyncEntry> = emptyList()
)
