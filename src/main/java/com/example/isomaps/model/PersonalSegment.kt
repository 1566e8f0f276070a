/*
 * Holds one personal segment as decoded from JSON, with snake_case keys mapped to camelCase
 * properties, and derives active or proposed flags from its status text.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field except id has a default, so a payload missing those keys still decodes, for example
 * status becomes "proposed".
 */
@Serializable
data class PersonalSegment(
    val id: Int,
    val name: String = "",
    val sport: Int = 0,
    @SerialName("length_m") val lengthM: Double = 0.0,
    @SerialName("elevation_gain_m") val elevationGainM: Double? = null,
    @SerialName("avg_grade_pct") val avgGradePct: Double? = null,
    val direction: String? = null,
    val origin: String = "auto",
    val status: String = "proposed",
    @SerialName("is_favorite") val isFavorite: Boolean = false,
    @SerialName("effort_count") val effortCount: Int = 0,
    @SerialName("personal_best_s") @Serializable(with = TolerantDoubleSerializer::class) val personalBestS: Double? = null,
    @SerialName("created_at") val createdAt: String? = null,
    val points: List<List<Double>>? = null,
    val start: SegmentCoord? = null,
    val end: SegmentCoord? = null,
    val leaderboard: List<SegmentEffort>? = null,
) {
    val isActive: Boolean get() = status == "active"
    /**
     * This is true for any status other than exactly "active", so a status such as "Active" also
     * counts as proposed.
     */
    val isProposed: Boolean get() = !isActive
}
