/*
 * Serializable response whose single field is an integer count.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class WaterAlongResponse(
  val count: Int
)
