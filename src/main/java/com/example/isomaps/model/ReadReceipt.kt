/*
 * Serializable record pairing a user id with an optional last-read timestamp kept as a string.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ReadReceipt(
    val user_id: Int,
    val last_read_at: String? = null
)
