/*
 * Holds a decoded gear-assignment reply; an absent activity_id becomes 0 and an absent gear_id
 * becomes null.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GearAssignResponse(
    @SerialName("activity_id") val activityId: Int = 0,
    @SerialName("gear_id") val gearId: Int? = null
)
