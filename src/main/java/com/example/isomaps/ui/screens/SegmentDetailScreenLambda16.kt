/*
 * Runs after a map style loads, in one of two modes fixed by which constructor was used. Mode 0
 * draws items as a GPX polyline. Mode 1 reads items as ConditionsMarker values and turns those
 * with both coordinates into point features. These go in one GeoJSON source drawn by a circle
 * layer, and the source and layer are reused when the style already has them. Both are removed
 * when there is nothing to show, and the camera may then be fitted to the markers when
 * PendingMapNavigation.conditionsMarkersFit is set.
 */
package com.example.isomaps.ui.screens

import android.graphics.Color
import com.example.isomaps.model.ConditionsMarker
import com.example.isomaps.util.GpxCoord
import com.example.isomaps.util.drawGpxPolylineOnMap
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point

class SegmentDetailScreenLambda16 : Style.OnStyleLoaded {
    val classId: Int
    val items: List<*>?
    val map: MapLibreMap

    /**
     * Only the order of the arguments picks the mode: items first gives marker rendering (1), map
     * first gives polyline drawing (0).
     */
    constructor(items: List<*>?, map: MapLibreMap) {
        classId = 1
        this.items = items
        this.map = map
    }

    constructor(map: MapLibreMap, items: List<*>?) {
        classId = 0
        this.map = map
        this.items = items
    }

    override fun onStyleLoaded(style: Style) {
        when (classId) {
            0 -> {
                val color = Color.parseColor("#E85C2F")
                // Null items draw an empty polyline.
                @Suppress("UNCHECKED_CAST") drawGpxPolylineOnMap(map, (items ?: emptyList<GpxCoord>()) as List<GpxCoord>, color, null, true)
            }
            else -> {
                // Shows the conditions markers as circles and fits the camera to them when enabled.
                val markers = items
                // A null or empty list skips straight to the removal at the end, so markers from
                // an earlier load are cleared.
                if (markers != null && !markers.isEmpty()) {
                    val features = ArrayList<Feature>()
                    for (item in markers) {
                        // Every element must be a ConditionsMarker or this cast throws.
                        val marker = item as ConditionsMarker
                        var feature: Feature? = null
                        val lat = marker.lat
                        // Markers missing either coordinate are dropped; for example, three
                        // markers with one null lng give two features.
                        if (lat != null) {
                            val lng = marker.lng
                            if (lng != null) {
                                val created = Feature.fromGeometry(Point.fromLngLat(lng, lat))
                                // Null texts become empty strings, so each feature carries all
                                // three properties.
                                created.addStringProperty("title", marker.title ?: "")
                                created.addStringProperty("subtitle", marker.subtitle ?: "")
                                created.addStringProperty("url", marker.url ?: "")
                                feature = created
                            }
                        }
                        if (feature != null) {
                            features.add(feature)
                        }
                    }
                    // No marker had coordinates, so this is handled like an empty list; the layer
                    // is removed before the source it reads from.
                    if (features.isEmpty()) {
                        val layer = style.getLayer("conditions-markers-layer")
                        if (layer != null) {
                            style.removeLayer(layer)
                        }
                        val source = style.getSource("conditions-markers-source")
                        if (source != null) {
                            style.removeSource(source)
                        }
                    } else {
                        // The source is looked up first so that repeated loads replace its data
                        // rather than adding another source under the same id.
                        var source = style.getSource("conditions-markers-source") as? GeoJsonSource
                        if (source == null) {
                            source = GeoJsonSource("conditions-markers-source")
                            style.addSource(source)
                        }
                        // This replaces the whole feature set, so markers left out of this list
                        // disappear from the map.
                        source.setGeoJson(FeatureCollection.fromFeatures(features).toJson())
                        var layer = style.getLayer("conditions-markers-layer") as? CircleLayer
                        if (layer == null) {
                            layer = CircleLayer("conditions-markers-layer", "conditions-markers-source")
                            style.addLayer(layer)
                        }
                        // Paint is set on every call, whether the layer was just created or
                        // reused.
                        layer.setProperties(
                            PropertyFactory.circleColor(Color.rgb(236, 103, 46)),
                            PropertyFactory.circleRadius(8.0f),
                            PropertyFactory.circleOpacity(0.95f),
                            PropertyFactory.circleStrokeColor(-1),
                            PropertyFactory.circleStrokeWidth(2.5f),
                        )
                    }
                    // This second pass uses the same null checks, so the coordinates match the
                    // features one for one; LatLng takes latitude first, while Point.fromLngLat
                    // above takes longitude first.
                    val coordinates = ArrayList<LatLng>()
                    for (item in markers) {
                        val marker = item as ConditionsMarker
                        var latLng: LatLng? = null
                        val lat = marker.lat
                        if (lat != null) {
                            val lng = marker.lng
                            if (lng != null) {
                                latLng = LatLng(lat, lng)
                            }
                        }
                        if (latLng != null) {
                            coordinates.add(latLng)
                        }
                    }
                    // A fit needs at least two coordinates, so one marker alone never moves the
                    // camera.
                    if (PendingMapNavigation.conditionsMarkersFit && coordinates.size > 1) {
                        val boundsBuilder = LatLngBounds.Builder()
                        for (latLng in coordinates) {
                            boundsBuilder.include(latLng)
                        }
                        val bounds = boundsBuilder.build()
                        try {
                            // The 120 padding on each side keeps markers at the edge of the bounds
                            // away from the map border.
                            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120, 120, 120, 120))
                        } catch (e: Exception) {
                            // Fitting the camera is best effort.
                        }
                    }
                    // Returning here leaves the cleanup below only for a null or empty list.
                    return
                }
                // Reached only when items is null or empty.
                val layer = style.getLayer("conditions-markers-layer")
                if (layer != null) {
                    style.removeLayer(layer)
                }
                val source = style.getSource("conditions-markers-source")
                if (source != null) {
                    style.removeSource(source)
                }
            }
        }
    }
}
