/*
 * Decodes a stats record's activity from JSON; absent keys fall back to 0 or null, and snake_case
 * keys map through SerialName.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityStatsRecordActivityDto(
    val id: Int = 0,
    val name: String? = null,
    @SerialName("url_slug") val urlSlug: String? = null,
    val date: String? = null,
    @SerialName("activity_id") val activityId: Int? = null,
)
