package com.example.isomaps.model

import kotlinx.serialization.Serializable

// Response wrapping a list of tickets; "data" may be absent
@Serializable
data class SupportTicketsListResponse(
    val data: List<SupportTicket> = emptyList()
)
