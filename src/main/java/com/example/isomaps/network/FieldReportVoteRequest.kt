/*
 * Vote request body in which each field is nullable and defaults to null.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FieldReportVoteRequest(
    val vote: String? = null,
    val comment: String? = null,
    val token: String? = null,
)
