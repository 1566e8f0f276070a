/*
 * Serializable request with required email and phone, neither having a default.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OtpSendSmsRequest(
    val email: String,
    val phone: String
)
