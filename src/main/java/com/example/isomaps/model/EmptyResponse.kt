/*
 * Models a serializable reply whose only field, an optional ok flag, is null when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class EmptyResponse(
    val ok: Boolean? = null
)
