/*
 * Serializable wrapper that holds one FavoriteToggleData payload under the key "data".
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FavoriteToggleResponse(
    val data: FavoriteToggleData
)
