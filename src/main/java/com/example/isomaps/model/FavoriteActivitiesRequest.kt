/*
 * Carries integer activity ids in a serializable request body under the activity_ids key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FavoriteActivitiesRequest(
    val activity_ids: List<Int>
)
