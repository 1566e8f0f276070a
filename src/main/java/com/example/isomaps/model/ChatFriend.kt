package com.example.isomaps.model

import kotlinx.serialization.Serializable

// ---- Friend chat models ----

@Serializable
data class ChatFriend(
    val id: Int,
    val name: String = "",
    val initial: String? = null,
    val is_online: Boolean = false,
)
