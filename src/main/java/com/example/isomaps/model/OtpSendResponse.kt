/*
 * Serializable reply to an OTP send; absent fields decode as null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OtpSendResponse(
    val message: String? = null,
    val retry_after: Int? = null,
    val phone: String? = null
)
