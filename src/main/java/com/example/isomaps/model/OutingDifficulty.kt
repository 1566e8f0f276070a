/*
 * Serializable difficulty record whose name defaults to empty when absent from input.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OutingDifficulty(
    val id: Int,
    val name: String = ""
)
