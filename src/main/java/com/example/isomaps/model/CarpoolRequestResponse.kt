/*
 * Request reply whose three fields all fall back to null when omitted.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CarpoolRequestResponse(
    val message: String? = null,
    val request_id: Int? = null,
    val status: String? = null
)
