/*
 * Holds one route loop's properties, decoded with kotlinx.serialization from snake_case JSON keys.
 * Every field except id has a default, so missing keys still decode. Two computed getters derive a
 * readable duration from timeSeconds and decide whether the route ends where it started.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoopProperties(
    val id: String,
    val rank: Int = 0,
    val score: Double = 0.0,
    @SerialName("distance_km") val distanceKm: Double = 0.0,
    @SerialName("denivele_positif") val denivelePositif: Int = 0,
    @SerialName("denivele_negatif") val deniveleNegatif: Int = 0,
    @SerialName("altitude_min") val altitudeMin: Int = 0,
    @SerialName("altitude_max") val altitudeMax: Int = 0,
    val technicite: Int = 1,
    @SerialName("technicite_label") val techniciteLabel: String? = null,
    @SerialName("time_seconds") val timeSeconds: Int = 0,
    @SerialName("within_tolerance") val withinTolerance: Boolean = true,
    @SerialName("elevation_profile") val elevationProfile: List<Double> = emptyList(),
    @SerialName("repartition_surface") val repartitionSurface: Map<String, Double>? = null,
    @SerialName("end_type") val endType: String? = null,
    @SerialName("end_point_name") val endPointName: String? = null,
    @SerialName("end_point_lat") val endPointLat: Double? = null,
    @SerialName("end_point_lng") val endPointLng: Double? = null,
    @SerialName("along_road_km") val alongRoadKm: Double? = null,
    @SerialName("constraint_violations") val constraintViolations: Int? = null,
    @SerialName("merit_penalties") val meritPenalties: List<String> = emptyList(),
    @SerialName("merit_score") val meritScore: Double? = null,
) {
    val durationFormatted: String
        get() {
            val hours = timeSeconds / 3600
            // Integer division drops leftover seconds: 5400 gives 1 hour and 30 minutes, while
            // 2700 gives 0 hours and 45 minutes.
            val minutes = (timeSeconds % 3600) / 60
            // The %02d pads minutes to two digits, so 3660 seconds reads "1h01". Under an hour the
            // text is "45 min".
            return if (hours > 0) "${hours}h%02d".format(minutes)
            else "$minutes min"
        }

    /**
     * A null endType counts as a loop, so data with no end_type key is treated as closed.
     */
    val isClosedLoop: Boolean
        get() = endType == null || endType == "loop"
}
