/*
 * Runs once a map style is ready, with kind choosing how target is read. It is either a
 * MutableState that receives the style, or a nullable Triple whose first two members give latitude
 * and longitude for a circle marker. The marker's source and layer are reused when already in the
 * style, so repeated calls move and restyle one marker rather than adding more.
 */
package com.example.isomaps.ui.screens

import android.graphics.Color

import androidx.compose.runtime.MutableState

import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point

// Kinds 0 to 2 store the loaded style; any other kind shows or clears the NLU result marker.
internal class TraceStyleLoadedHandler(
    private val kind: Int,
    private val target: Any?
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        when (kind) {
            // Only the MutableState part of this cast is checked at runtime; the Style? type
            // argument is not.
            0 -> { @Suppress("UNCHECKED_CAST") (target as MutableState<Style?>).value = style }
            1 -> { @Suppress("UNCHECKED_CAST") (target as MutableState<Style?>).value = style }
            2 -> { @Suppress("UNCHECKED_CAST") (target as MutableState<Style?>).value = style }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val overlay = target as Triple<Double?, Double?, *>?
                val layerId = "nlu-result-layer"
                // A null target and a triple with either coordinate null both lead to removal; the
                // third member is never read.
                if (overlay?.first != null && overlay.second != null) {
                    // The triple holds latitude first, while fromLngLat takes longitude first. So
                    // Triple(45.0, 6.0, x) becomes a point at longitude 6.0, latitude 45.0.
                    val point = Point.fromLngLat(overlay.second!!, overlay.first!!)
                    val fc = FeatureCollection.fromFeatures(
                        listOf(Feature.fromGeometry(point))
                    )
                    val sourceId = "nlu-result-source"
                    val source = style.getSource(sourceId) as? GeoJsonSource
                        ?: GeoJsonSource(sourceId).also { style.addSource(it) }
                    source.setGeoJson(fc.toJson())

                    val layer = style.getLayer(layerId) as? CircleLayer
                        ?: CircleLayer(layerId, sourceId).also { style.addLayer(it) }
                    // Properties are set on every call, also on a reused layer, so the marker's
                    // look is reapplied each time.
                    layer.setProperties(
                        PropertyFactory.circleColor(Color.rgb(236, 103, 46)),
                        PropertyFactory.circleRadius(8f),
                        PropertyFactory.circleOpacity(0.95f),
                        PropertyFactory.circleStrokeColor(Color.WHITE),
                        PropertyFactory.circleStrokeWidth(2.5f)
                    )
                } else {
                    // The layer is removed before the source it reads from, since a source still
                    // used by a layer cannot be removed.
                    style.getLayer(layerId)?.let { style.removeLayer(it) }
                    style.getSource("nlu-result-source")?.let { style.removeSource(it) }
                }
            }
        }
    }
}
