/*
 * Places one red circle marker at the given longitude and latitude once a map style has loaded.
 * Each call replaces the data of the cursor GeoJSON source, or creates that source if it is
 * missing. The circle layer is added only when absent, so repeated calls move the marker instead
 * of stacking layers.
 */
package com.example.isomaps.util

import android.graphics.Color

import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point

class GpxCursorStyleLoaded(
    private val longitude: Double,
    private val latitude: Double
) : Style.OnStyleLoaded {
    
    override fun onStyleLoaded(style: Style) {
        val point = Point.fromLngLat(longitude, latitude)
        val pointFeature = Feature.fromGeometry(point)
        val featureCollection = FeatureCollection.fromFeatures(listOf(pointFeature))

        // Reusing the existing source swaps only the geometry, instead of adding a second source
        // with the same id.
        val source = style.getSourceAs<GeoJsonSource>("gpx-cursor-source")
        if (source != null) {
            source.setGeoJson(featureCollection)
        } else {
            style.addSource(GeoJsonSource("gpx-cursor-source", featureCollection))
        }

        // The layer reads the source by id, so once created it keeps showing each updated point:
        // an 8-unit red fill with a 2.5-unit white ring.
        if (style.getLayer("gpx-cursor-layer") == null) {
            val layer = CircleLayer("gpx-cursor-layer", "gpx-cursor-source").apply {
                setProperties(
                    PropertyFactory.circleRadius(8f),
                    PropertyFactory.circleStrokeWidth(2.5f),
                    PropertyFactory.circleStrokeColor(Color.WHITE),
                    PropertyFactory.circleColor(Color.parseColor("#E53935"))
                )
            }
            style.addLayer(layer)
        }
    }
}
