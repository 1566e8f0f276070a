/*
 * Holds optional iOS and Android minimum version strings, kept as text.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Both default to null, so either key may be missing when decoding.
 */
@Serializable
data class MinVersion(
    val ios: String? = null,
    val android: String? = null
)
