/*
 * Holds optional impersonation details; every field defaults to null when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ImpersonationInfo(
    val by: String? = null,
    val user: String? = null,
    val expires_at: String? = null
)
