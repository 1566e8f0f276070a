/*
 * Serializable pair of display name and device UUID, stored under snake_case keys.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrienteeringJoinRequest(
    @SerialName("display_name") val displayName: String,
    @SerialName("device_uuid") val deviceUuid: String
)
