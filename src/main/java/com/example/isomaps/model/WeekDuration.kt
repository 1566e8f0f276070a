/*
 * Holds five nullable integers that stay null when absent, plus a serializable source string
 * defaulting to "unavailable".
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class WeekDuration(
    val minutes: Int? = null,
    val low: Int? = null,
    val high: Int? = null,
    val covered: Int? = null,
    val total: Int? = null,
    val source: String = "unavailable",
)
