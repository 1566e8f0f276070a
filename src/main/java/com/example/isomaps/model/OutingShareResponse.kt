/*
 * Wraps the share payload under a JSON "data" key; if that key is missing, both fields come back
 * null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OutingShareResponse(
    val data: OutingSharePayload = OutingSharePayload(),
)
