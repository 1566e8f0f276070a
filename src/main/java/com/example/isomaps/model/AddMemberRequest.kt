/*
 * Serializable request with one integer, serialized under the key "friend_id".
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class AddMemberRequest(val friend_id: Int)
