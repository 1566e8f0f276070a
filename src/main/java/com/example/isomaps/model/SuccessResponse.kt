/*
 * Serializable response holding a single message string, which has no default.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SuccessResponse(val message: String)
