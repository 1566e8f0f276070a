/*
 * Holds an activity type as a numeric id with an optional name.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * When decoding, a missing name falls back to its default value.
 */
@Serializable
data class OutingActivityType(
    val id: Int,
    val name: String = "",
)
