package com.example.isomaps.ui.screens

import kotlinx.serialization.Serializable

/**
 * Набор флагов функций; все поля необязательны и при отсутствии берут значения по умолчанию.
 */
@Serializable
data class FeaturesSlim(
    val baro_storm_alert_mode: String? = null,
    val enforce_premium_stats_mode: String = "off",
    val trace_draw_max_m: Int = 30000,
    val map_raster_max_ram_mb: Int = 0,
)
