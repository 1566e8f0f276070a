package com.example.isomaps.ui.screens

import kotlinx.serialization.Serializable

// ── Subset of the platform config fields: force-update flag and store link ────

@Serializable
data class PlatformConfigSlim(
    val force_update              : Boolean = false,
    val minimum_required_version  : String? = null,
    val store_url                 : String? = null,
)
