/*
 * Serializable wrapper for a FriendGroup list under data, which decodes to empty when the key is
 * absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupsListResponse(
    val data: List<FriendGroup> = emptyList()
)
