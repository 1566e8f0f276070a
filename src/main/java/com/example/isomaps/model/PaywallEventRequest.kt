/*
 * Serializable paywall event payload; action is required, while source may be omitted and defaults
 * to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class PaywallEventRequest(
    val action: String,
    val source: String? = null
)
