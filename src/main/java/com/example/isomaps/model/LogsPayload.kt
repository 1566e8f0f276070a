/*
 * Serializable record pairing log text and a timestamp string with device, system and app version
 * details.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class LogsPayload(
    val device: String,
    val system: String,
    val version: String,
    val appVersion: String,
    val logs: String,
    val timestamp: String
)
