/*
 * Serializable request body carrying one discoverable flag.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class DiscoverableRequest(
    val discoverable: Boolean
)
