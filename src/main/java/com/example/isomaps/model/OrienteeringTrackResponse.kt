/*
 * Serializable result in which a missing matched field decodes as false and a missing reason as
 * null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OrienteeringTrackResponse(
    val matched: Boolean = false,
    val reason: String? = null
)
