/*
 * Serializes the sign-on start body, sending redirectTo under the JSON key redirect_to.
 */
package com.example.isomaps.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SsoStartRequest(
    @SerialName("redirect_to") val redirectTo: String,
)
