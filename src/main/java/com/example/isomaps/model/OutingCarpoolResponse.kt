/*
 * Wraps carpool data under a serializable "data" key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails without "data", since it has no default.
 */
@Serializable
data class OutingCarpoolResponse(
    val data: OutingCarpoolData,
)
