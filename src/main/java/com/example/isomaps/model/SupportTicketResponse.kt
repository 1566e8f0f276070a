package com.example.isomaps.model

import kotlinx.serialization.Serializable

// Response wrapping a single ticket: { "data": { ... } }
@Serializable
data class SupportTicketResponse(
    val data: SupportTicket
)
