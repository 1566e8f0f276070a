package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ── User support ──────────────────────────────────────────────────────────────

@Serializable
data class SupportMessage(
    val id:          Int,
    val body:        String,
    @SerialName("is_admin_reply") val is_admin: Boolean  = false,
    val created_at:  String? = null,
)
