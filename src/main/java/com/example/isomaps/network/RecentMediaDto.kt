package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Un item dei media recenti.
 */
@Serializable
data class RecentMediaDto(
    val id: Int,
    @SerialName("hike_id") val hikeId: Int? = null,
    // Slug dell'attività
    @SerialName("activity_slug") val activitySlug: String? = null,
    val url: String = "",
    val title: String? = null,
    val date: String? = null,
)
