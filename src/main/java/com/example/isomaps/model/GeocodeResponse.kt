package com.example.isomaps.model

import kotlinx.serialization.Serializable

/** Response envelope of a geocode lookup. */
@Serializable
data class GeocodeResponse(
    val result: List<GeocodeResultWrapper> = emptyList()
) {
    /** Extract flat geocode results from the API's response envelope. */
    val results: List<GeocodeResult>
        get() = result.mapNotNull { it.address?.toGeocodeResult() }
}
