package com.example.isomaps.model

import kotlinx.serialization.Serializable

/** The years that hold at least one activity (GET 2.1/activities/years), newest first. */
@Serializable
data class AvailableYearsResponse(
    val years: List<Int>? = null,
)
