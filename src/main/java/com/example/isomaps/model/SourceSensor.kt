/*
 * Serializable sensor record whose type and name fall back to defaults when missing.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SourceSensor(
    val type: String = "",
    val name: String = "",
)
