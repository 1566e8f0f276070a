package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All fields except title are optional and left out of the payload when null.
 */
@Serializable
data class EditOutingRequest(
    val title: String,
    val date: String? = null,
    val description: String? = null,
    @SerialName("meeting_point_name")
    val meetingPointName: String? = null
)
