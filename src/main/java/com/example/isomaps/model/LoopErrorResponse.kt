/*
 * Pairs an error code and message with nested metadata; any absent key decodes as null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class LoopErrorResponse(
    val error: String? = null,
    val message: String? = null,
    val meta: LoopErrorMeta? = null
)
