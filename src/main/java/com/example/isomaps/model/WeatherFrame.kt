/*
 * Holds one weather moment as a LocalDateTime, which carries no time zone or offset.
 */
package com.example.isomaps.model

import java.time.LocalDateTime

data class WeatherFrame(
    val dateTime: LocalDateTime
)
