/*
 * Serializable record pairing an integer id with a display name.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ActivityTypeInfo(
    val id: Int,
    val name: String
)
