/*
 * Serializable SMS provider settings: URL parts, credentials, sender, and an optional config that
 * decodes to null when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SmsProvider(
    val base_url: String,
    val send_path: String,
    val auth: SmsProviderAuth,
    val sender: String,
    val config: SmsProviderConfig? = null
)
