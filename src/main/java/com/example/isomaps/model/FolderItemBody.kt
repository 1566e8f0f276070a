/*
 * Serializable payload pairing an id with a type string defaulting to "trace".
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FolderItemBody(
    val type: String = "trace",
    val id: Int
)
