/*
 * Models a serialized nearest-stop reply; every field defaults to null when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Property fromCity is read and written under the key from_city.
 */
@Serializable
data class NearestStopResponse(
    val stop: NearestStop? = null,
    val reachable: Boolean? = null,
    @SerialName("from_city") val fromCity: String? = null,
)
