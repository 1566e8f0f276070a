/*
 * Wraps one geocode result; an absent address field decodes to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class GeocodeResultWrapper(
    val address: GeocodeAddress? = null
)
