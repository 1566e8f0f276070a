/*
 * Deserializes a response whose required data field holds a list of Folder objects.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FoldersListResponse(
    val data: List<Folder>
)
