/*
 * Serializable wrapper that holds one FriendGroup under the data key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupDetailResponse(
    val data: FriendGroup
)
