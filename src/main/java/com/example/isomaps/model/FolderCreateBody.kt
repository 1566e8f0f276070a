/*
 * Serializable body carrying a folder's name plus optional fields; parentId is read and written
 * under the JSON key parent_id.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FolderCreateBody(
    val name: String,
    val description: String? = null,
    val color: String? = null,
    val visibility: String = "private",
    @SerialName("parent_id") val parentId: Int? = null,
)
