/*
 * Serializable payload naming a discovery source, with optional detail defaulting to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class DiscoverySourceRequest(
    val source: String,
    val detail: String? = null,
)
