/*
 * Serializable response carrying one contacts-discoverability flag.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class DiscoverableResponse(
    val discoverable_by_contacts: Boolean = false
)
