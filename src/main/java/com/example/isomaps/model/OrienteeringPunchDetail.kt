/*
 * Serializable record of one control-point punch, mapping snake_case keys onto camelCase
 * properties through SerialName.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only photoUrl has a default, so it decodes to null when its key is absent; punchedAt is kept as
 * a raw string rather than parsed into a time type.
 */
@Serializable
data class OrienteeringPunchDetail(
    @SerialName("control_point_id") val controlPointId: Int,
    @SerialName("control_point_name") val controlPointName: String,
    @SerialName("control_type") val controlType: String,
    val order: Int,
    @SerialName("punched_at") val punchedAt: String,
    @SerialName("distance_m") val distanceM: Double,
    @SerialName("photo_url") val photoUrl: String? = null
)
