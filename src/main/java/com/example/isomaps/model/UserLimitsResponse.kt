/*
 * Decodes the JSON key is_premium into isPremium; when a key is absent, isPremium defaults to
 * false and limits to UserLimits().
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserLimitsResponse(
    @SerialName("is_premium") val isPremium: Boolean = false,
    val limits: UserLimits = UserLimits()
)
