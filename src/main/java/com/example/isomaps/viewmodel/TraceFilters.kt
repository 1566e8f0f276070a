package com.example.isomaps.viewmodel

/** The filters of the traces list, one per filter query of `2.1/traces/search`; null leaves it out. */
data class TraceFilters(
    val activityId: Int? = null,
    val distanceMin: Int? = null,
    val distanceMax: Int? = null
)
