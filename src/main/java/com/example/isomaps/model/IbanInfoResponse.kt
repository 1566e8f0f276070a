/*
 * Serializable IBAN lookup result; absent keys decode as null, or false for has_iban.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class IbanInfoResponse(
    val iban_masked: String? = null,
    val holder_name: String? = null,
    val has_iban: Boolean = false
)
