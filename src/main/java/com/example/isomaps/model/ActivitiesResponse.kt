/*
 * A serializable API response: activities is required, while metric_defs and name_icon_hints fall
 * back to empty when absent from the JSON.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivitiesResponse(
    val activities: List<Activity>,
    @SerialName("metric_defs") val metricDefs: Map<String, MetricDef> = emptyMap(),
    @SerialName("name_icon_hints") val nameIconHints: List<NameIconHint> = emptyList()
)
