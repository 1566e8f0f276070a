package com.example.isomaps.model

import kotlinx.serialization.Serializable

/** One day with its done and planned load. */
@Serializable
data class WeekDay(
    val date: String = "",
    val done: WeekDayLoad? = null,
    val planned: WeekDayLoad? = null,
)
