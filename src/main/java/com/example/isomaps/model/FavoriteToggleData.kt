/*
 * Serializable favorite-toggle result whose JSON keys are is_favorited and id; both keys are
 * required when decoding.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FavoriteToggleData(
    @SerialName("is_favorited")
    val is_favorited: Boolean,
    @SerialName("id")
    val id: Int
)
