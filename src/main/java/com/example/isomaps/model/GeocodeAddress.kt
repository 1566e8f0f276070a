/*
 * Holds one address decoded from the geocoding service's JSON; snake_case keys map to camelCase
 * fields, and defaults let missing keys decode. toGeocodeResult converts it to a GeocodeResult.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Address detail object from the geocoding service.
 */
@Serializable
data class GeocodeAddress(
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val city: String? = null,
    val department: String? = null,
    val region: String? = null,
    val country: String? = null,
    @SerialName("country_code")
    val countryCode: String? = null,
    @SerialName("postal_code")
    val postalCode: String? = null,
    val formatted: String? = null,
    val asl: Int? = null
) {
    /**
     * Name falls back from city to formatted to an empty string; asl is dropped.
     */
    fun toGeocodeResult(): GeocodeResult = GeocodeResult(
        name = city ?: formatted ?: "",
        lat = lat,
        lng = lng,
        city = city,
        department = department,
        region = region,
        country = country,
        countryCode = countryCode,
        postalCode = postalCode
    )
}
