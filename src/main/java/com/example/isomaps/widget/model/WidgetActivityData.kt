package com.example.isomaps.widget.model

/**
 * Data class representing activity statistics to be shown on the widget.
 * 
 * @param periodLabel Human-readable period
 * @param totalDistanceKm Total distance covered in kilometers
 * @param totalElevationGain Total elevation climbed
 * @param activityCount Number of activities in the period
 * @param lastActivityDate Date of the most recent activity (optional)
 * @param lastUpdate Timestamp of last widget update (milliseconds since epoch)
 * @param lastWeatherEmoji Last weather emoji
 * @param lastWeatherMinC Last weather min temperature in Celsius
 * @param lastWeatherMaxC Last weather max temperature in Celsius
 * @param lastWeatherAlert Last weather alert caption
 */
data class WidgetActivityData(
    val periodLabel: String,
    val totalDistanceKm: Double,
    val totalElevationGain: Double,
    val activityCount: Int,
    val lastActivityDate: String? = null,
    val lastUpdate: Long = System.currentTimeMillis(),
    val lastWeatherEmoji: String? = null,
    val lastWeatherMinC: Int? = null,
    val lastWeatherMaxC: Int? = null,
    val lastWeatherAlert: String? = null
)
