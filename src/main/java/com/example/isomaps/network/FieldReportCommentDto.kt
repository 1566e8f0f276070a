package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Comment / vote on a field report. */
@Serializable
data class FieldReportCommentDto(
    val body: String = "",
    val vote: String? = null,
    val author: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
