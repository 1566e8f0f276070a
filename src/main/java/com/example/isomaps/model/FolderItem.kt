package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Only id is required; every other field decodes to null when its key is absent.
 */
@Serializable
data class FolderItem(
    val id: Int,
    val type: String? = null,
    val folderable_id: Int? = null,
    val folderable_type: String? = null,
    // Serialized as "folderable"; "hike" is also accepted when decoding.
    @JsonNames("hike")
    @SerialName("folderable")
    val hike: Hike? = null
)
