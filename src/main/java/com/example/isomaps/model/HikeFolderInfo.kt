/*
 * Serializable folder model; property names double as JSON keys, and missing ones stay null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class HikeFolderInfo(
    val folder_id: Int? = null,
    val breadcrumb: String? = null
)
