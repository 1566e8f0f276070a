/*
 * Serializable pair of status and message strings; neither has a default, so decoding fails if
 * either key is missing.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class JoinCommunityResponse(
    val status: String,
    val message: String
)
