/*
 * Carries one required full string, decoded with kotlinx.serialization; decoding fails if it is
 * absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class TimelineVariantsDto(
    val full: String,
)
