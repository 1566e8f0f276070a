package com.example.isomaps.ui.util

import java.time.LocalDate

/** One outing holding a record. */
data class RecordHolder(
    val kind: RecordKind,
    val value: Double,
    val activityId: Int?,
    val activityName: String?,
    val date: LocalDate?,
)
