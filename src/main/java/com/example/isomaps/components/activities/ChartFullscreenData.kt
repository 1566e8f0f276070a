package com.example.isomaps.components.activities

/** Data shown by the fullscreen chart. */
internal data class ChartFullscreenData(
    val points: List<ChartPoint>,
    val hasHr: Boolean,
    val hasSpeed: Boolean,
    val hasCadence: Boolean,
    val hasPower: Boolean,
)
