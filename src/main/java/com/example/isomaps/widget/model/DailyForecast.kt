package com.example.isomaps.widget.model

/**
 * Represents a daily weather forecast summary for display in the widget.
 * 
 * @property date The date for this forecast
 * @property pictocode Pictocode for weather visualization
 * @property minTemp Minimum temperature
 * @property maxTemp Maximum temperature
 * @property precipMm Total precipitation in millimeters for the day
 * @property windKmh Wind speed in km/h for the day
 * @property feltMaxC Maximum feels-like temperature in Celsius
 * @property feltMinC Minimum feels-like temperature in Celsius
 * @property uvIndex UV index
 * @property thunderstormProb Thunderstorm probability
 * @property snowfallMm Total snowfall in millimeters for the day
 */
data class DailyForecast(
    val date: String,
    val pictocode: Int,
    val minTemp: Int,
    val maxTemp: Int,
    val precipMm: Double = 0.0,
    val windKmh: Int = 0,
    val feltMaxC: Double? = null,
    val feltMinC: Double? = null,
    val uvIndex: Double? = null,
    val thunderstormProb: Double? = null,
    val snowfallMm: Double? = null
)
