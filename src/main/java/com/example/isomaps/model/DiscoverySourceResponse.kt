/*
 * Serializable reply with two flags, each false when missing from decoded input.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class DiscoverySourceResponse(
    val ok: Boolean = false,
    val already_set: Boolean = false,
)
