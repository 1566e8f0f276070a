/*
 * Serializable payload with one status string, which decodes as "none" when the field is missing.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FlyoverVideoCancelDto(
    val status: String = "none"
)
