package com.example.isomaps.model

import kotlinx.serialization.Serializable

// Request body for creating a support ticket; `category` defaults to "question".
@Serializable
data class CreateTicketRequest(
    val subject: String,
    val body: String,
    val category: String = "question",
)
