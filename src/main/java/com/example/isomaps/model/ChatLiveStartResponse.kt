/*
 * Serializable token and share URL, defaulting to empty strings when absent, plus optional
 * nullable error and message.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatLiveStartResponse(
    val token: String = "",
    val share_url: String = "",
    val error: String? = null,
    val message: String? = null,
)
