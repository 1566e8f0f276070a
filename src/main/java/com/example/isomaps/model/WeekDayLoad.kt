/*
 * Holds one day's load figures decoded by kotlinx.serialization, and returns one figure chosen by
 * metric name.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WeekDayLoad(
    @SerialName("elevation_gain") val elevationGain: Int = 0,
    val distance: Int = 0,
    val minutes: Int = 0,
    @SerialName("activity_id") val activityId: Int? = null,
    val estimated: Boolean? = null,
) {
    /**
     * Any metric other than "elevation" or "distance", including an empty string, returns minutes.
     */
    fun valueFor(metric: String): Int = when (metric) {
        "elevation" -> elevationGain
        "distance" -> distance
        else -> minutes
    }
}
