/*
 * Serializable trio of integer counts, each zero when missing from input.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class WeekMeasure(
  val meters: Int = 0,
  val covered: Int = 0,
  val total: Int = 0,
)
