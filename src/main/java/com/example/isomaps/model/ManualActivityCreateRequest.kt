/*
 * Describes the request body for creating a hand-entered activity, written by
 * kotlinx.serialization with snake_case JSON keys. Only name and activityId must be given; every
 * other field has a default.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Whether fields left at their defaults, including source and the null values, appear in the JSON
 * depends on the encodeDefaults and explicitNulls settings of the Json instance that encodes this
 * class.
 */
@Serializable
data class ManualActivityCreateRequest(
    val name: String,
    @SerialName("activity_id") val activityId: Int,
    @SerialName("source") val source: String = "manual",
    val distance: Double? = null,
    @SerialName("elevation_gain_m") val elevationGainM: Double? = null,
    @SerialName("elevation_loss_m") val elevationLossM: Double? = null,
    @SerialName("elevation_min") val elevationMin: Double? = null,
    @SerialName("elevation_max") val elevationMax: Double? = null,
    @SerialName("estimated_duration") val estimatedDuration: Double? = null,
    @SerialName("hike_date") val hikeDate: String? = null,
    val visibility: String? = null,
    @SerialName("session_type") val sessionType: String? = null,
    @SerialName("private_note") val privateNote: String? = null,
    @SerialName("pool_length_m") val poolLengthM: Double? = null,
    val locale: String? = null,
    @SerialName("url_slug") val urlSlug: String? = null,
)
