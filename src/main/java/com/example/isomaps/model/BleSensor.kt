/*
 * Serializable BLE sensor record; the name can change, but the address and type are fixed.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class BleSensor(
    val address: String,
    var name: String,
    val type: BleSensorType,
)
