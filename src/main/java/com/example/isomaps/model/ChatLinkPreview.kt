package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Preview of the first link in a chat message (Open Graph data fetched by the server). Only url is
 * required; a page without a title, description or image leaves those null.
 */
@Serializable
data class ChatLinkPreview(
    val url: String,
    val title: String? = null,
    val description: String? = null,
    val image: String? = null,
)
