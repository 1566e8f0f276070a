package com.example.isomaps.ui.screens

import com.example.isomaps.model.OrienteeringControlPoint
import com.google.gson.JsonPrimitive
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point

/**
 * Draws an orienteering course's control points on [style]: one feature per point (id, order,
 * name, type, whether it is in [selected]), a circle of [radiusM] metres around each (scaled with
 * the zoom, as 512 px tiles give 156543 m / px at zoom 0 on the equator) coloured by selection,
 * and the point's order as its label. A second call replaces the points and keeps the layers.
 */
internal fun addControlPointsToMap(style: Style, points: List<OrienteeringControlPoint>, selected: Set<String>, radius: Number) {
    val radiusM = radius.toDouble()
    val features = points.map { cp ->
        Feature.fromGeometry(Point.fromLngLat(cp.lng, cp.lat)).apply {
            addStringProperty("id", cp.id.toString())
            addNumberProperty("order", cp.order)
            addStringProperty("name", cp.name)
            addStringProperty("type", cp.type)
            addProperty("selected", JsonPrimitive(cp.id.toString() in selected))
        }
    }
    val collection = FeatureCollection.fromFeatures(features)
    val source = style.getSourceAs<GeoJsonSource>("orienteering-controls")
    if (source != null) source.setGeoJson(collection) else style.addSource(GeoJsonSource("orienteering-controls", collection))
    if (style.getLayer("orienteering-controls-circle") == null) {
        // Pixels for radiusM at zoom z: radiusM / (78271.5 / 2^z) at the equator.
        val metresPerPxZ0 = 78271.517
        style.addLayer(
            CircleLayer("orienteering-controls-circle", "orienteering-controls").withProperties(
                PropertyFactory.circleRadius(
                    Expression.interpolate(Expression.exponential(2), Expression.zoom(),
                        Expression.stop(0, radiusM / metresPerPxZ0), Expression.stop(22, radiusM / metresPerPxZ0 * (1 shl 22)))
                ),
                PropertyFactory.circleColor(
                    Expression.switchCase(Expression.get("selected"), Expression.color(0x3322C55E), Expression.color(0x33F97316))
                ),
                PropertyFactory.circleStrokeColor(
                    Expression.switchCase(Expression.get("selected"), Expression.color(0xFF22C55E.toInt()), Expression.color(0xFFF97316.toInt()))
                ),
                PropertyFactory.circleStrokeWidth(2f),
            )
        )
    }
    if (style.getLayer("orienteering-controls-label") == null) {
        style.addLayer(
            SymbolLayer("orienteering-controls-label", "orienteering-controls").withProperties(
                PropertyFactory.textField(Expression.toString(Expression.get("order"))),
                PropertyFactory.textSize(13f),
                PropertyFactory.textColor("#FFFFFF"),
                PropertyFactory.textHaloColor("#C2410C"),
                PropertyFactory.textHaloWidth(1.5f),
                PropertyFactory.textAllowOverlap(true),
            )
        )
    }
}
