/*
 * Fetches the lightning strikes for the map's visible area and draws them as dots on the current
 * style. The map's bounds are read on the main thread, the request runs on the IO dispatcher, and
 * the style is updated back on the main thread. A fetch that throws is logged and returns before
 * the style is touched, so strikes drawn earlier stay on the map.
 */
package com.example.isomaps.ui.screens

import android.graphics.Color
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource

/**
 * Fetches the lightning strikes inside the map's visible area (LightningApi, GeoJSON points) and
 * draws them as red dots in the source and layer "lightning-strikes"; a failed fetch leaves what is
 * drawn as it was.
 */
suspend fun fetchAndRenderLightning(apiService: ApiService, map: MapLibreMap) {
    val bounds = withContext(Dispatchers.Main) { map.projection.visibleRegion.latLngBounds }
    // west,south,east,north
    val bbox = "${bounds.longitudeWest},${bounds.latitudeSouth},${bounds.longitudeEast},${bounds.latitudeNorth}"
    val geoJson = try {
        withContext(Dispatchers.IO) { apiService.lightningApi.getLightning(bbox, "YOUR_API_KEY", format = "geojson").string() }
    } catch (e: Exception) {
        AppLog.w("LIGHTNING", "Lightning fetch failed: ${e.message}")
        return
    }
    withContext(Dispatchers.Main) {
        // With no style loaded, the fetched data is dropped and nothing is drawn.
        val style = map.style ?: return@withContext
        // The first call creates both the source and the layer, each named "lightning-strikes".
        // Later calls only replace the source's data, so the layer is never added twice.
        val source = style.getSourceAs<GeoJsonSource>("lightning-strikes")
        if (source != null) {
            source.setGeoJson(geoJson)
        } else {
            style.addSource(GeoJsonSource("lightning-strikes", geoJson))
            style.addLayer(
                CircleLayer("lightning-strikes", "lightning-strikes").withProperties(
                    PropertyFactory.circleColor(Color.RED),
                    PropertyFactory.circleRadius(4f),
                    PropertyFactory.circleStrokeColor(Color.WHITE),
                    PropertyFactory.circleStrokeWidth(1f),
                )
            )
        }
    }
}
