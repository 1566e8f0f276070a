/*
 * Decodes an id, a title and an optional date and end time (read from "ends_at"), both kept as raw
 * strings; absent keys take the defaults shown.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OverlapWarning(
    val id: Int = 0,
    val title: String = "",
    val date: String? = null,
    @SerialName("ends_at") val endsAt: String? = null,
)
