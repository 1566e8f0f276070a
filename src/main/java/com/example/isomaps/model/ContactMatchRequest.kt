/*
 * Serializable body of hashed email and phone strings, each list defaulting to empty.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ContactMatchRequest(
    val email_hashes: List<String> = emptyList(),
    val phone_hashes: List<String> = emptyList(),
)
