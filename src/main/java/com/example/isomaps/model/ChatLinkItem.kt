/*
 * Serializable link record where only id is required and message_id may be null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatLinkItem(
    val id: Int,
    val url: String = "",
    val message_id: Int? = null,
)
