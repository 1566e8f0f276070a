/*
 * Holds one JSON object of summed activity statistics, decoded by kotlinx.serialization, with each
 * snake_case key mapped to a camelCase property through SerialName.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The outing count and the distance, duration and elevation sums default to zero, so a missing key
 * decodes as 0. Every other metric defaults to null, which keeps an absent value apart from a real
 * zero. An explicit JSON null for a non-null field fails to decode unless the decoder coerces
 * input values.
 */
@Serializable
data class ActivityStatsTotalsDto(
    val outings: Int = 0,
    @SerialName("distance_m") val distanceM: Double = 0.0,
    @SerialName("duration_s") val durationS: Double = 0.0,
    @SerialName("elevation_gain_m") val elevationGainM: Double = 0.0,
    @SerialName("elevation_loss_m") val elevationLossM: Double = 0.0,
    @SerialName("max_altitude_m") val maxAltitudeM: Double? = null,
    @SerialName("vam_mh") val vamMh: Double? = null,

    @SerialName("avg_speed_mps") val avgSpeedMps: Double? = null,
    @SerialName("max_speed_mps") val maxSpeedMps: Double? = null,

    val calories: Double? = null,
    val steps: Double? = null,

    @SerialName("training_load") val trainingLoad: Double? = null,

    @SerialName("avg_heart_rate") val avgHeartRate: Double? = null,
    @SerialName("max_heart_rate") val maxHeartRate: Double? = null,

    @SerialName("avg_watts") val avgWatts: Double? = null,
    @SerialName("max_watts") val maxWatts: Double? = null,
    @SerialName("avg_cadence") val avgCadence: Double? = null,
    @SerialName("max_cadence") val maxCadence: Double? = null,
    @SerialName("avg_temperature") val avgTemperature: Double? = null,
    @SerialName("max_suffer_score") val maxSufferScore: Double? = null,
)
