package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

import kotlin.math.abs

/**
 * Map-to-profile sync: push the map marker to the route point nearest the fraction selected on
 * the elevation profile, then clear the selection again after 3 s.
 */
internal suspend fun scrubProfileHighlight(
    profile: List<ProfPoint>, onScrub: (Double, Double) -> Unit, onScrubEnd: () -> Unit,
    selectedFraction: MutableState<Float?>, totalKm: Double,
) {
    val frac = selectedFraction.value ?: return
    if (profile.isEmpty()) return
    // For example, a fraction of 0.25 on a 40 km route targets 10 km.
    val target = frac.toDouble() * totalKm
    val nearest = profile.minByOrNull { abs(it.distKm - target) }
    if (nearest != null) onScrub(nearest.lat, nearest.lon)
    delay(3_000)
    // If cancelled during the wait, the selection stays set and onScrubEnd is not called.
    selectedFraction.value = null
    onScrubEnd()
}
