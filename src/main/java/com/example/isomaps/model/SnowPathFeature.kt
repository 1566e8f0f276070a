/*
 * Serializable feature wrapper whose only payload is its SnowPathProps properties.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SnowPathFeature(
    val properties: SnowPathProps
)
