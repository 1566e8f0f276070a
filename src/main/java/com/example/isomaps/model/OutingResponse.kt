/*
 * Serializable envelope that holds a single Outing under its data key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OutingResponse(
    val data: Outing,
)
