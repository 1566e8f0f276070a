/*
 * Both fields default to null, so JSON that leaves out either key still deserializes.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FeaturesAvailable(
    val auto_route_generation: Boolean? = null,
    val auto_route_generation_activities: List<String>? = null
)
