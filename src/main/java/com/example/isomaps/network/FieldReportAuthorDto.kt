package com.example.isomaps.network

import kotlinx.serialization.Serializable

/**
 * A field report author's display name.
 */
@Serializable
data class FieldReportAuthorDto(val name: String = "")
