/*
 * Holds a required list of email strings, serialized with kotlinx.serialization.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class LiveStartRequest(
    val emails: List<String>
)
