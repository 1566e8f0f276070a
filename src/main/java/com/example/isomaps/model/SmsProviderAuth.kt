/*
 * Serializable API key and login, held by SmsProvider.auth.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SmsProviderAuth(
    val api_key: String,
    val api_login: String
)
