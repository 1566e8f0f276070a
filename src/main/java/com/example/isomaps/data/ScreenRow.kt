package com.example.isomaps.data

import kotlinx.serialization.Serializable

/**
 * One row of a [ScreenPage].
 *
 * The [metrics] list contains the metric keys shown in this row.
 *
 * [isHero] defaults to false when absent from the serialized form.
 */
@Serializable
data class ScreenRow(val metrics: List<String>, val isHero: Boolean = false)
