package com.example.isomaps.model

/**
 * One placed dashboard widget: its [type], its [span] and its [index] in the layout.
 */
data class DashboardWidgetItem(
    val id: String,
    val type: DashboardWidgetType,
    val span: WidgetSpan,
    val index: Int,
)
