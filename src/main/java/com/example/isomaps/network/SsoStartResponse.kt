/*
 * Wraps a single url string as a kotlinx-serializable response body.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class SsoStartResponse(val url: String)
