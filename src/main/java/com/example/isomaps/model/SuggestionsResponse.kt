/*
 * Serializable wrapper for a FriendUser list; absent data decodes as empty.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SuggestionsResponse(
    val data: List<FriendUser> = emptyList()
)
