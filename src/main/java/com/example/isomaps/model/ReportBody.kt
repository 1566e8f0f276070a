/*
 * Serializable body for a report, carrying an optional reason that defaults to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable data class ReportBody(val reason: String? = null)
