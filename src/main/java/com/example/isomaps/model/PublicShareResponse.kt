package com.example.isomaps.model

import kotlinx.serialization.Serializable

/** A public link made for an activity's photos: the page to share and its token. */
@Serializable
data class PublicShareResponse(
    val share_url: String,
    val token: String? = null,
)
