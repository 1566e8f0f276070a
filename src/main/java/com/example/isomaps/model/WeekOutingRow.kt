/*
 * Models one outing row, mapping snake_case keys to properties; missing fields become zero, empty
 * or null.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Duration and weather nest other types, which must also be serializable for this to compile.
 */
@Serializable
data class WeekOutingRow(
  val id: Int = 0,
  val title: String = "",
  val date: String? = null,
  @SerialName("community_name") val communityName: String? = null,
  @SerialName("elevation_gain") val elevationGain: Int? = null,
  val distance: Int? = null,
  val duration: WeekDuration? = null,
  val weather: WeekWeatherDay? = null,
)
