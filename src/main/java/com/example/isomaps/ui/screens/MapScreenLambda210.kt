/*
 * Draws LiveHrZonesPanel with the captured zones, values, enabled flag and modifier, and both
 * classId branches draw the same panel.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Suppress("UNCHECKED_CAST")
class MapScreenLambda210(val zones: List<Any?>, val values: List<Any?>, val enabled: Boolean, val modifier: Modifier, changed: Int, val classId: Int) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> LiveHrZonesPanel(zones as List<com.example.isomaps.model.TrackingPoint>, values as List<com.example.isomaps.model.HrZone>, enabled, modifier)
            else -> LiveHrZonesPanel(zones as List<com.example.isomaps.model.TrackingPoint>, values as List<com.example.isomaps.model.HrZone>, enabled, modifier)
        }
    }
}
