package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import org.maplibre.android.maps.MapView

/**
 * A small map of an outing's meeting point: one titled marker at ([latitude], [longitude]), the
 * camera on it at zoom 13 (OutingDetailMarkerStyleListener). Nothing shows without coordinates.
 */
@Composable
fun MeetingPointMapView(latitude: Double?, longitude: Double?, label: String, modifier: Modifier) {
    if (latitude == null || longitude == null) return
    AndroidView(factory = { ctx ->
        MapView(ctx).also { view ->
            view.onCreate(null)
            view.getMapAsync { map ->
                map.setStyle("https://tiles.example/styles/Mobile/Base/1_BaseMobile.json", OutingDetailMarkerStyleListener(map, latitude, longitude, label))
            }
        }
    }, modifier = modifier, onRelease = { view -> view.onDestroy() })
}
