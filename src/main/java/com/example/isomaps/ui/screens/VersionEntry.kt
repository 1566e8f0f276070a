package com.example.isomaps.ui.screens

import kotlinx.serialization.Serializable

// --- Data Structure for version JSON ---
@Serializable
internal data class VersionEntry(
    val version: String = "",
    val release_date: String = "",
    val release_notes: String? = null
)
