/*
 * Serializable extra provider settings; purpose decodes to null when missing.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SmsProviderConfig(
    val purpose: String? = null
)
