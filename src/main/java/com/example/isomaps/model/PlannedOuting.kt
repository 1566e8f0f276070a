/*
 * Holds one planned outing decoded from JSON, mapping snake_case keys to properties and defaulting
 * any absent key.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlannedOuting(
    val id: Int = 0,
    val title: String = "",
    val date: String? = null,
    @SerialName("trace_id") val traceId: Int? = null,
    val distance: String? = null,
    @SerialName("elevation_gain") val elevationGain: Int? = null,
    @SerialName("activity_type_id") val activityTypeId: Int? = null,
    @SerialName("share_token") val shareToken: String? = null,
    @SerialName("share_url") val shareUrl: String? = null
) {
    /**
     * Empty and null tokens both count as unshared; shareUrl plays no part.
     */
    val isShared: Boolean get() = !shareToken.isNullOrEmpty()
}
