/*
 * Update callback for a MapView: each call requests the map asynchronously and hands it to
 * MeetingPointMapReadyCallback for setup once it is ready.
 */
package com.example.isomaps.ui.screens

import org.maplibre.android.maps.MapView

internal class MeetingPointMapUpdater(
    private val styleUrl: String,
    private val latitude: Double,
    private val longitude: Double,
    private val label: String,
) : (MapView) -> Unit {
    override fun invoke(view: MapView) {
        view.getMapAsync(MeetingPointMapReadyCallback(styleUrl, latitude, longitude, label))
    }
}
