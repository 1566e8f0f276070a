/*
 * Holds one maneuver decoded by kotlinx.serialization; fields with defaults may be missing from
 * the input, but type and both shape indices must be present.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiManeuver(
    val type: Int,
    val instruction: String? = null,
    @SerialName("street_names") val streetNames: List<String>? = null,
    val length: Double? = null,
    @SerialName("begin_shape_index") val beginShapeIndex: Int,
    @SerialName("end_shape_index") val endShapeIndex: Int,
    @SerialName("roundabout_exit_count") val roundaboutExitCount: Int? = null
)
