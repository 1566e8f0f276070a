/*
 * kotlinx.serialization request body with one flag, sent as {"done": true} or {"done": false}.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class DeclareHomeSessionRequest(
    val done: Boolean
)
