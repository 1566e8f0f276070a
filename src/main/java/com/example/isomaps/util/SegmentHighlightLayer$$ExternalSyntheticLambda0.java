/*
 * Applies a list of items to a loaded map style in one of two ways, chosen by classId. For id 0,
 * the items are GpxCoord points that are drawn as a single line through a GeoJSON source and a
 * line layer; a later call replaces the line's data. Any other id passes the items to
 * TraceGpxMapLayerAndroid.updateWaypointHandles.
 */
package com.example.isomaps.util;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.Property;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;

public final class SegmentHighlightLayer$$ExternalSyntheticLambda0 implements Style.OnStyleLoaded {
    /**
     * A value of 0 draws the highlight line; every other value updates the waypoint handles.
     */
    public final int classId;
    public final ArrayList items;

    public SegmentHighlightLayer$$ExternalSyntheticLambda0(int classId, java.util.List items) {
        this.classId = classId;
        // A list that is already an ArrayList is kept as given; any other list is copied into a
        // new one.
        this.items = items instanceof ArrayList ? (ArrayList) items : new ArrayList(items);
    }

    @Override
    public final void onStyleLoaded(Style style) {
        switch (classId) {
            case 0:
                style.getClass();
                ArrayList<Point> points = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                for (GpxCoord coord : (ArrayList<GpxCoord>) items) {
                    // Point.fromLngLat takes longitude first, which is the GeoJSON order.
                    points.add(Point.fromLngLat(coord.getLon(), coord.getLat()));
                }
                FeatureCollection collection = FeatureCollection.fromFeature(Feature.fromGeometry(LineString.fromLngLats(points)));
                // If the source already exists, its layer was added with it on an earlier call, so
                // only the data is replaced and no duplicate layer is created.
                GeoJsonSource existingSource = (GeoJsonSource) style.getSourceAs("seg-highlight-source");
                if (existingSource != null) {
                    existingSource.setGeoJson(collection);
                    return;
                }
                style.addSource(new GeoJsonSource("seg-highlight-source", collection));
                // The layer draws the source above, found by its id, at width 5 and opacity 0.95
                // with round joins and caps.
                Layer layer = new LineLayer("seg-highlight-layer", "seg-highlight-source");
                layer.setProperties(PropertyFactory.lineColor("#E8A21C"), PropertyFactory.lineWidth(Float.valueOf(5.0f)), PropertyFactory.lineOpacity(0.95f), PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND), PropertyFactory.lineCap(Property.LINE_CAP_ROUND));
                style.addLayer(layer);
                return;
            default:
                style.getClass();
                TraceGpxMapLayerAndroid.updateWaypointHandles(style, items);
                return;
        }
    }
}
