/*
 * Payload carrying a required driver_id and an optional message, defaulting null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CarpoolRequestBody(
    val driver_id: Int,
    val message: String? = null
)
