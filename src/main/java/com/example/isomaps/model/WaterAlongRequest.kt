/*
 * Serializable request holding a shape as nested lists of doubles, plus a radius_m JSON field that
 * defaults to 250 when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WaterAlongRequest(
  val shape: List<List<Double>>,
  @SerialName("radius_m") val radiusM: Int = 250
)
