/*
 * Holds a forgot-password reply; both fields default to null, so absent JSON keys still decode.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordResponse(
    val success: Boolean? = null,
    val message: String? = null
)
