package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Activity(
    val id: Int,
    val name: String,
    val slug: String,
    val family_slug: String = "other",
    val family_name: String = "",
    @SerialName("goal_family_slug") val goalFamilySlug: String? = null,
    val icon: String? = null,
    val icon_unicode: String? = null,
    val icon_style: String? = null,
    val gps_accuracy: String = "",
    val gps_distance_filter: Int = 0,
    val gps_activity_type: String = "",
    @SerialName("live_metrics") val liveMetrics: List<String> = emptyList(),
    @SerialName("requires_gps") val requiresGps: Boolean? = null,
    @SerialName("uses_pace") val usesPace: Boolean = true,
) {
    /**
     * Without goal_family_slug, the activity's own slug serves as its goal family.
     */
    val goalFamily: String get() = goalFamilySlug ?: slug
    /**
     * A missing or null requires_gps counts as needing GPS; only an explicit false turns it off.
     */
    val needsGps: Boolean get() = requiresGps ?: true
    /**
     * A real sport of the catalogue, one an activity can be recorded as (not a placeholder row
     * without id or slug); only these can be a gear's default sport.
     */
    val isActivity: Boolean get() = id > 0 && slug.isNotBlank()
}
