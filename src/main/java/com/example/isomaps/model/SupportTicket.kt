package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * A support ticket. Only id and subject are required; messages is present on the detail endpoint.
 */
@Serializable
data class SupportTicket(
    val id: Int,
    val subject: String,
    val body: String? = null,
    val status: String? = null,
    val messages: List<SupportMessage>? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
) {
    val isClosed: Boolean
        get() = status == "closed"
}
