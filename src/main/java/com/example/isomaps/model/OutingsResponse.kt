/*
 * Decodes a response whose "data" key holds outings; if the key is absent, the list is empty.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OutingsResponse(
    val data: List<Outing> = emptyList()
)
