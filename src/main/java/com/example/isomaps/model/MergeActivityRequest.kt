/*
 * Serializable request body whose ids are written under the source_ids key; name is optional and
 * defaults to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MergeActivityRequest(
    @SerialName("source_ids") val sourceIds: List<Int>,
    val name: String? = null
)
