/*
 * Serializable holder for one URL string.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SsoStartResponse(val url: String)
