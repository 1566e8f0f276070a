package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Агрегированная сводка по прогнозу вдоль ВСЕГО маршрута.
 */
@Serializable
data class RouteForecastSummary(
    // Температуры (°C)
    val temp_min_c: Double? = null,
    val temp_max_c: Double? = null,
    val temp_avg_c: Double? = null,
    val feels_like_avg_c: Double? = null,

    // Влажность, %
    val humidity_avg_pct: Int? = null,

    // Максимальная скорость ветра, км/ч
    val wind_max_kmh: Double? = null,

    // Код погоды
    val weather_code: Int? = null,

    // Флаги рисков
    val is_heatwave: Boolean? = null,
    val is_freezing: Boolean? = null,
    val is_storm: Boolean? = null,
    val is_heavy_rain: Boolean? = null,
    val is_snow: Boolean? = null,
    val is_dangerous_heat: Boolean? = null,
    val is_dangerous_chill: Boolean? = null,

    // Климатические показатели
    val temp_anomaly_max_c: Double? = null,
    val temp_anomaly_min_c: Double? = null,
    val temp_day_max_c: Double? = null,
    val temp_day_min_c: Double? = null,
    val is_unusually_hot: Boolean? = null,
    val is_very_hot: Boolean? = null,
    val is_warm_season: Boolean? = null,
    val is_unusually_cold: Boolean? = null,
    val is_very_cold: Boolean? = null,

    // Покрытие маршрута
    val coverage: RouteCoverage? = null,
)
