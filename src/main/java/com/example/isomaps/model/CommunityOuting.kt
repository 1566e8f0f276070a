/*
 * Holds one community outing decoded by kotlinx.serialization, where property names match the
 * serialized keys and defaults fill missing ones.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Only id lacks a default, so decoding fails when that key is absent.
 */
@Serializable
data class CommunityOuting(
    val id: Int,
    val title: String? = null,
    val date: String? = null,
    val meeting_point: String? = null,
    val meeting_point_name: String? = null,
    val participants_count: Int = 0,
    val my_status: String? = null,
    val creator: CommunityCreator? = null,
    val activity_type: ActivityTypeInfo? = null,
    val community: OutingCommunityCompact? = null,
    val distance: String? = null,
    val elevation_gain: Int? = null,
    val time_unspecified: Boolean = false
) {
    /**
     * A date with time_unspecified true still yields false.
     */
    val hasSetTime: Boolean get() = date != null && !time_unspecified
}
