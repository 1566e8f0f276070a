package com.example.isomaps.ui.util

/** Totals for one session type. */
data class SessionTypeSlice(
    val slug: String,
    val outings: Int,
    val distanceMeters: Double,
    val timeSeconds: Double,
)
