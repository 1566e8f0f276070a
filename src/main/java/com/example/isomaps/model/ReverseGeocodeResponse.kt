package com.example.isomaps.model

import kotlinx.serialization.Serializable

/** Response body from reverse geocoding. */
@Serializable
data class ReverseGeocodeResponse(
    val result: ReverseGeocodeResult? = null,
)
