package com.example.isomaps.model

import kotlinx.serialization.Serializable

// ── Metric definition ───────────────────────────────────────────────────────

@Serializable
data class MetricDef(
    val label: String = "",
    val unit: String = "",
    val format: String = ""
)
