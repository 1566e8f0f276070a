/*
 * Serializable IBAN update result; no field has a default, so any missing key fails decoding.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class IbanUpdateResponse(
    val message: String,
    val iban_masked: String,
    val holder_name: String
)
