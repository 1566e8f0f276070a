/*
 * Holds optional reverse-geocoding address fields, each null when absent from the payload.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/** Address details returned from reverse geocoding. */
@Serializable
data class ReverseGeocodeAddress(
    val city: String? = null,
    val name: String? = null,
    val formatted: String? = null,
) {
    /**
     * First non-blank of city, name, formatted; a blank city with name "Park" gives "Park", and
     * all blank gives null.
     */
    val displayName: String?
        get() = city?.takeIf { it.isNotBlank() }
            ?: name?.takeIf { it.isNotBlank() }
            ?: formatted?.takeIf { it.isNotBlank() }
}
