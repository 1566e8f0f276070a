/*
 * Wraps a required CarpoolProfile; status and message become null when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CarpoolProfileResponse(
    val data: CarpoolProfile,
    val status: String? = null,
    val message: String? = null
)
