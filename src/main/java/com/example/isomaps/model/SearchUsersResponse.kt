/*
 * Wraps a search's FriendUser results under the JSON key data for kotlinx.serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SearchUsersResponse(
    val data: List<FriendUser> = emptyList(),
)
