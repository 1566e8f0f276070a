/*
 * Holds four serializable integer totals, each zero when absent; elevationGain is stored under the
 * elevation_gain key.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WeekDone(
    val count: Int = 0,
    val minutes: Int = 0,
    @SerialName("elevation_gain") val elevationGain: Int = 0,
    val distance: Int = 0,
)
