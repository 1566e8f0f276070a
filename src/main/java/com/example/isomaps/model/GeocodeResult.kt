package com.example.isomaps.model

import kotlinx.serialization.Serializable

/** A single geocoded place match extracted from the API response. */
@Serializable
data class GeocodeResult(
    val name: String,

    val lat: Double,

    val lng: Double,

    val city: String? = null,

    val department: String? = null,

    val region: String? = null,

    val country: String? = null,

    val countryCode: String? = null,

    val postalCode: String? = null
)
