/*
 * One profile sample holding distance, elevation and coordinates, with a slope that defaults to
 * zero and its display color.
 */
package com.example.isomaps.model

import androidx.compose.ui.graphics.Color

data class ElevationPointK(
    val distance: Double,
    val elevation: Double,
    val slopePercent: Double = 0.0,
    val slopeColor: Color,
    val lat: Double,
    val lng: Double
)
