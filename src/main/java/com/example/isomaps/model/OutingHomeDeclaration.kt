/*
 * Serializable outing home-declaration state with flags, an optional reason and deadline, and
 * completion.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to the defaults shown, false or null.
 */
@Serializable
data class OutingHomeDeclaration(
    val applicable: Boolean = false,
    val open: Boolean = false,
    val reason: String? = null,
    val deadline: String? = null,
    val answered: Boolean = false,
    @SerialName("done")
    val done: Boolean? = null
)
