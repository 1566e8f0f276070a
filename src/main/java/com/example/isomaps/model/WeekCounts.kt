/*
 * Holds planned and undated counts; missing keys decode as zero.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class WeekCounts(
    val planned: Int = 0,
    val undated: Int = 0,
)
