/*
 * Holds a meeting point's coordinates, label and modifier so that a later composable call can
 * render MeetingPointMapView with no arguments.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class MeetingPointMapContent(
    private val latitude: Double,
    private val longitude: Double,
    private val label: String,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        MeetingPointMapView(latitude, longitude, label, modifier)
    }
}
