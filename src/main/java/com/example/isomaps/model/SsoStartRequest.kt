/*
 * Serializable request body whose redirect_to value has no default and must be supplied.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SsoStartRequest(
    val redirect_to: String,
)
