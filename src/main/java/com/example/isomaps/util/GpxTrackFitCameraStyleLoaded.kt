/*
 * Draws a GPX track as a line on a loaded map style and can then animate the camera to frame it.
 * The track source is updated in place or created, a rounded line layer in the given color is
 * added only once, and then addGpxEndpoints runs with the raw coordinates. Camera bounds come from
 * coords, not from the feature collection, so the two inputs should describe the same track.
 */
package com.example.isomaps.util

import io.sentry.android.core.SentryLogcatAdapter

import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.Property
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.FeatureCollection

class GpxTrackFitCameraStyleLoaded(
    private val collection: FeatureCollection,
    private val color: Int,
    private val coords: List<GpxCoord>,
    private val fitCamera: Boolean,
    private val padding: IntArray?,
    private val map: MapLibreMap
) : Style.OnStyleLoaded {
    
    override fun onStyleLoaded(style: Style) {
        // An existing source only has its data replaced, so redrawing a new track keeps the same
        // source and layer.
        val source = style.getSourceAs<GeoJsonSource>("gpx-source")
        if (source != null) {
            source.setGeoJson(collection)
        } else {
            style.addSource(GeoJsonSource("gpx-source", collection))
        }
        // The line color is fixed when the layer is first created; a later call with another color
        // does not change it.
        if (style.getLayer("gpx-layer") == null) {
            val layer = LineLayer("gpx-layer", "gpx-source").apply {
                setProperties(
                    PropertyFactory.lineColor(color),
                    PropertyFactory.lineWidth(3f),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND)
                )
            }
            style.addLayer(layer)
        }
        addGpxEndpoints(style, coords, true, true)
        if (fitCamera) {
            // Building bounds can throw when coords hold fewer than two points, for example an
            // empty list. The catch logs a warning, so the drawn layers stay in place.
            try {
                val boundsBuilder = LatLngBounds.Builder()
                coords.forEach { boundsBuilder.include(LatLng(it.lat, it.lon)) }
                val bounds = boundsBuilder.build()
                // Padding is applied as left, top, right, bottom only when exactly four values are
                // given. A null array or any other length falls back to a uniform 80 on every
                // side.
                val pad = padding?.takeIf { it.size == 4 }
                val update = if (pad != null) {
                    CameraUpdateFactory.newLatLngBounds(bounds, pad[0], pad[1], pad[2], pad[3])
                } else {
                    CameraUpdateFactory.newLatLngBounds(bounds, 80)
                }
                map.animateCamera(update)
            } catch (e: Exception) {
                SentryLogcatAdapter.w("GpxTrackDrawer", "fitCamera ignore (trace degeneree): ${e.message}")
            }
        }
    }
}
