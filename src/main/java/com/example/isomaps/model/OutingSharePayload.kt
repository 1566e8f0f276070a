/*
 * Holds a shared outing's token and URL; a missing JSON key decodes as null.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OutingSharePayload(
    @SerialName("share_token") val shareToken: String? = null,
    @SerialName("share_url") val shareUrl: String? = null,
)
