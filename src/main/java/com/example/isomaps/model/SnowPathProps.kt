/*
 * Serializable snow properties, where snowDepth falls back to 0.0 when the input omits it.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SnowPathProps(
    val snowDepth:  Double  = 0.0
)
