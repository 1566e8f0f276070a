package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Install campaign (the utm_* parameters of the Play install referrer), sent once with sign-up or
 * login. Every field is optional.
 */
@Serializable
data class AttributionPayload(
    val source: String? = null,
    val medium: String? = null,
    val campaign: String? = null,
    val content: String? = null,
    val term: String? = null,
)
