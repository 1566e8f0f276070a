/*
 * Holds one weather snapshot for a widget: current conditions, optional extra readings, a daily
 * forecast list, coordinates and an update timestamp.
 */
package com.example.isomaps.widget.model

/**
 * Only city, current temperature, pictocode and min/max must be given; lastUpdate defaults to the
 * construction time in epoch milliseconds.
 */
data class WidgetWeatherData(
    val cityName: String,
    val currentTemp: Int,
    val pictocode: Int,
    val minTemp: Int,
    val maxTemp: Int,
    val windKmh: Int = 0,
    val precipMm: Double = 0.0,
    val pressureHpa: Int = 0,
    val altitudeM: Int? = null,
    val freezingLevelM: Int? = null,
    val sunrise: String? = null,
    val sunset: String? = null,
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val dailyForecasts: List<DailyForecast> = emptyList(),
    val lastUpdate: Long = System.currentTimeMillis()
)
