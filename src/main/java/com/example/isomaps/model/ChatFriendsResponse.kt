/*
 * Wraps a required data list of ChatFriend records for kotlinx serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatFriendsResponse(
    val data: List<ChatFriend>,
)
