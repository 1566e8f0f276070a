/*
 * Serializable reply wrapping contact matches; a missing list deserializes as empty.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ContactMatchResponse(
    val matches: List<ContactMatch> = emptyList(),
)
