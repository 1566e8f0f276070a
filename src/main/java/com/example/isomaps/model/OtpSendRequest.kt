/*
 * Serializable payload with a single email field, which has no default and so must be present when
 * decoding.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class OtpSendRequest(val email: String)
