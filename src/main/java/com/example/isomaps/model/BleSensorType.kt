/*
 * Serializable set of the three kinds a BleSensor can have.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
enum class BleSensorType { HEART_RATE, CADENCE, POWER }
