/*
 * Decodes a JSON object with one required message field into this class.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class LeaveCommunityResponse(val message: String)
