/*
 * Holds one field report exchanged as JSON over the network, with its type, author and comments
 * decoded into their own nested DTO types.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FieldReportDto(
    val uuid: String = "",
    val status: String = "active",
    val type: FieldReportTypeInfoDto = FieldReportTypeInfoDto(),
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val alt: Int? = null,
    val comment: String? = null,
    @SerialName("observed_at") val observedAt: String = "",
    @SerialName("expires_at") val expiresAt: String? = null,
    @SerialName("on_site") val onSite: Boolean = false,
    val confirmations: Int = 0,
    val denials: Int = 0,
    @SerialName("last_confirmed_at") val lastConfirmedAt: String? = null,
    val photos: List<String> = emptyList(),
    val author: FieldReportAuthorDto? = null,
    val comments: List<FieldReportCommentDto> = emptyList(),
    @SerialName("my_vote") val myVote: String? = null,
    @SerialName("can_close") val canClose: Boolean = false,
)
