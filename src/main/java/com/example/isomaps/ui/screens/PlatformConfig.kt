package com.example.isomaps.ui.screens

import kotlinx.serialization.Serializable

// ── Platform config schema ────────────────────────────────────────────────────

@Serializable
internal data class PlatformConfig(
    val current_version        : String? = null,
    val minimum_os_version     : String? = null,
    val store_url              : String? = null,
    val force_update           : Boolean = false,
    val minimum_required_version: String? = null,
    val versions               : List<VersionEntry> = emptyList(),
)
