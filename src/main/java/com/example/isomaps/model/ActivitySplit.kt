package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys decode instead of failing. For example, 300 s over
 * 1000 m gives secondsPerMeter 0.3.
 */
@Serializable
data class ActivitySplit(
    @SerialName("km") val bucket: Double = 0.0,
    val partial: Boolean = false,
    @SerialName("distance_m") val distanceM: Double = 0.0,
    @SerialName("moving_duration_s") val movingDurationS: Double = 0.0,
    @SerialName("elevation_gain_m") val elevationGainM: Double? = null,
    @SerialName("elevation_loss_m") val elevationLossM: Double? = null,
    @SerialName("avg_hr") val avgHr: Double? = null,
) {
    /** Net elevation change; null when neither gain nor loss is known. */
    val elevationDeltaM: Double?
        get() = if (elevationGainM == null && elevationLossM == null) null
        else (elevationGainM ?: 0.0) - (elevationLossM ?: 0.0)

    /** Pace in seconds per meter; 0 when the split has no distance. */
    val secondsPerMeter: Double
        get() = if (distanceM > 0.0) movingDurationS / distanceM else 0.0
}
