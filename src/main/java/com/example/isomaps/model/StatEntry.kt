/*
 * Serializable stat value with unit and display text.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * When decoding, only tip and premium may be missing; they fall back to defaults.
 */
@Serializable
data class StatEntry(val key: String, val value: Double, val unit: String, val label: String, val tip: String = "", val premium: Boolean = false)
