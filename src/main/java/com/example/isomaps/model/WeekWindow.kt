/*
 * Serializable from/to string pair; either bound may be missing from JSON and then decodes to
 * null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class WeekWindow(
    val from: String? = null,
    val to: String? = null,
)
