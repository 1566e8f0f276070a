/*
 * Draws an editing trace on a MapLibre style as three separate GeoJSON source and layer pairs: the
 * trace polyline, a start and end dot pair, and waypoint handle circles. Each update method turns
 * LatLng values into GeoJSON points. It reuses the source and layer found under its fixed id when
 * it has the expected type, and otherwise creates and adds one. It then replaces the data and
 * reapplies the properties. Removing the line through clearTrace or a one-point update also
 * removes the endpoint dots, but waypoint handles are only removed by their own methods.
 */
package com.example.isomaps.util;

import android.graphics.Color;

import com.example.isomaps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.Property;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.LineString;

/**
 * Android map layer utility for rendering GPX traces on a MapLibre map.
 *
 * Layers:
 * - "trace-snapped-line"      : snapped/waypoint trace line during editing
 * - "trace-end-layer"         : circles at the first and last waypoints
 * - "trace-waypoints-circles" : waypoint handles
 */
public final class TraceGpxMapLayerAndroid {

    /**
     * Fixed ids let each method find what an earlier call added; each layer id is paired with the
     * source id declared just before it, and the layer is created against that source.
     */
    private static final String TRACE_EDIT_SOURCE_ID = "trace-snapped-source";
    public static final String TRACE_EDIT_LAYER_ID = "trace-snapped-line";
    private static final String TRACE_END_SOURCE_ID = "trace-end-source";
    private static final String TRACE_END_LAYER_ID = "trace-end-layer";
    private static final String WAYPOINTS_SOURCE_ID = "trace-waypoints-source";
    private static final String WAYPOINTS_LAYER_ID = "trace-waypoints-circles";

    /**
     * Endpoint colors: a feature whose type property is "start" gets START_GREEN, and every other
     * feature gets END_ORANGE.
     */
    public static final int START_GREEN = Color.parseColor("#649696");
    public static final int END_ORANGE  = Color.parseColor("#EC672E");

    /** Add or update the editing trace polyline (snapped route or waypoint line). */
    public static void addSnappedTrace(
            MapLibreMap map,
            Style style,
            List<LatLng> points,
            int lineColor
    ) {
        // An empty list returns without touching the map, so any line already drawn stays; a
        // single point instead removes the line and the endpoint dots below.
        if (points.isEmpty()) return;

        if (points.size() < 2) {
            // Each layer is removed before the source it reads from, since MapLibre will not
            // remove a source that a layer still uses.
            Layer startLayer = style.getLayer(TRACE_EDIT_LAYER_ID);
            if (startLayer != null) style.removeLayer(startLayer);

            Source startSource = style.getSource(TRACE_EDIT_SOURCE_ID);
            if (startSource != null) style.removeSource(startSource);

            Layer endLayer = style.getLayer(TRACE_END_LAYER_ID);
            if (endLayer != null) style.removeLayer(endLayer);

            Source endSource = style.getSource(TRACE_END_SOURCE_ID);
            if (endSource != null) style.removeSource(endSource);
            return;
        }

        List<org.maplibre.geojson.Point> coords = new ArrayList<>();
        for (LatLng point : points) {
            // GeoJSON coordinates are longitude then latitude, so the LatLng getters are passed in
            // that order.
            coords.add(org.maplibre.geojson.Point.fromLngLat(
                    point.getLongitude(), point.getLatitude()
            ));
        }

        LineString lineString = LineString.fromLngLats(coords);
        FeatureCollection collection = FeatureCollection.fromFeatures(
                Collections.singletonList(Feature.fromGeometry(lineString))
        );

        Source existingSource = style.getSource(TRACE_EDIT_SOURCE_ID);
        // The instanceof test also yields null when no source exists, so one branch covers both
        // the first call and later ones.
        GeoJsonSource source = existingSource instanceof GeoJsonSource ? (GeoJsonSource) existingSource : null;
        if (source == null) {
            source = new GeoJsonSource(TRACE_EDIT_SOURCE_ID);
            style.addSource(source);
        }
        // setGeoJson replaces the whole data set, so points from a previous call do not linger.
        source.setGeoJson(collection.toJson());

        Layer existingLayer = style.getLayer(TRACE_EDIT_LAYER_ID);
        LineLayer layer = existingLayer instanceof LineLayer ? (LineLayer) existingLayer : null;
        // A layer added with no position given is placed above the layers already in the style.
        if (layer == null) {
            layer = new LineLayer(TRACE_EDIT_LAYER_ID, TRACE_EDIT_SOURCE_ID);
            style.addLayer(layer);
        }

        // Properties are set on every call, not only on creation, so a changed lineColor takes
        // effect on an existing layer.
        layer.setProperties(
                PropertyFactory.lineColor(lineColor),
                PropertyFactory.lineWidth(4f),
                PropertyFactory.lineOpacity(0.8f),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND)
        );
    }


    /** Remove all editing trace layers and sources. */
    public static void clearTrace(Style style) {
        Layer layer = style.getLayer(TRACE_EDIT_LAYER_ID);
        if (layer != null) style.removeLayer(layer);

        Source source = style.getSource(TRACE_EDIT_SOURCE_ID);
        if (source != null) style.removeSource(source);

        Layer endLayer = style.getLayer(TRACE_END_LAYER_ID);
        if (endLayer != null) style.removeLayer(endLayer);

        Source endSource = style.getSource(TRACE_END_SOURCE_ID);
        if (endSource != null) style.removeSource(endSource);
    }

    /**
     * Show start (first waypoint) and end (last waypoint) indicator dots.
     * Reuses the existing source and layer when present.
     */
    public static void updateEndpoints(
            Style style,
            LatLng startPoint,
            LatLng endPoint,
            float circleRadius
    ) {
        // Both endpoints are needed; if either is null the dots are removed instead of drawing
        // just one.
        if (startPoint == null || endPoint == null) {
            removeEndpoints(style);
            return;
        }


        Feature startFeature = Feature.fromGeometry(
                org.maplibre.geojson.Point.fromLngLat(
                        startPoint.getLongitude(), startPoint.getLatitude()));
        // The circle color expression reads this type property; changing "start" here would turn
        // the start dot orange.
        startFeature.addStringProperty("type", "start");

        Feature endFeature = Feature.fromGeometry(
                org.maplibre.geojson.Point.fromLngLat(
                        endPoint.getLongitude(), endPoint.getLatitude()));
        endFeature.addStringProperty("type", "end");


        FeatureCollection collection = FeatureCollection.fromFeatures(
                Arrays.asList(startFeature, endFeature));

        Source existingSource = style.getSource(TRACE_END_SOURCE_ID);
        GeoJsonSource source = existingSource instanceof GeoJsonSource ? (GeoJsonSource) existingSource : null;
        if (source == null) {
            source = new GeoJsonSource(TRACE_END_SOURCE_ID);
            style.addSource(source);
        }
        source.setGeoJson(collection.toJson());

        Layer existingLayer = style.getLayer(TRACE_END_LAYER_ID);
        CircleLayer layer = existingLayer instanceof CircleLayer ? (CircleLayer) existingLayer : null;
        if (layer == null) {
            layer = new CircleLayer(TRACE_END_LAYER_ID, TRACE_END_SOURCE_ID);
            style.addLayer(layer);
        }

        // Reads each feature's type property for the match below.
        Expression colorExpression = Expression.get("type");

        // Expression.match takes the fallback first: "start" maps to green, and "end" or any other
        // value falls back to orange. The white stroke 0xFFFFFFFF is fully opaque in ARGB.
        layer.setProperties(
                PropertyFactory.circleColor(Expression.match(colorExpression, Expression.color(END_ORANGE), Expression.stop("start", Expression.color(START_GREEN)))),
                PropertyFactory.circleRadius(circleRadius),
                PropertyFactory.circleOpacity(0.95f),
                PropertyFactory.circleStrokeColor(0xFFFFFFFF),
                PropertyFactory.circleStrokeWidth(1.5f)
        );
    }

    /** Remove start/end indicator dots. */
    public static void removeEndpoints(Style style) {
        Layer layer = style.getLayer(TRACE_END_LAYER_ID);
        if (layer != null) style.removeLayer(layer);

        Source source = style.getSource(TRACE_END_SOURCE_ID);
        if (source != null) style.removeSource(source);
    }

    /**
     * Show the given waypoints as white circles with dark borders.
     */
    public static void updateWaypointHandles(Style style, List<LatLng> waypoints) {
        // An empty list removes the handles rather than leaving stale ones; a null list throws
        // NullPointerException here.
        if (waypoints.isEmpty()) {
            removeWaypointHandles(style);
            return;
        }


        // Waypoint features carry no properties, since every handle is styled alike.
        List<Feature> features = new ArrayList<>();
        for (LatLng wp : waypoints) {
            features.add(Feature.fromGeometry(
                    org.maplibre.geojson.Point.fromLngLat(wp.getLongitude(), wp.getLatitude())));
        }

        FeatureCollection collection = FeatureCollection.fromFeatures(features);
        Source existingSource = style.getSource(WAYPOINTS_SOURCE_ID);
        GeoJsonSource source = existingSource instanceof GeoJsonSource ? (GeoJsonSource) existingSource : null;
        if (source == null) {
            source = new GeoJsonSource(WAYPOINTS_SOURCE_ID);
            style.addSource(source);
        }
        source.setGeoJson(collection.toJson());

        Layer existingLayer = style.getLayer(WAYPOINTS_LAYER_ID);
        CircleLayer layer = existingLayer instanceof CircleLayer ? (CircleLayer) existingLayer : null;
        if (layer == null) {
            layer = new CircleLayer(WAYPOINTS_LAYER_ID, WAYPOINTS_SOURCE_ID);
            style.addLayer(layer);
        }

        // Radius, fill and stroke are fixed and reapplied on each call.
        layer.setProperties(
                PropertyFactory.circleRadius(7f),
                PropertyFactory.circleColor(0xFFFFFFFF),
                PropertyFactory.circleStrokeColor(Color.parseColor("#333333")),
                PropertyFactory.circleStrokeWidth(2f)
        );
    }

    /** Remove waypoint indicator circles. */
    public static void removeWaypointHandles(Style style) {
        // Layer first, then its source, as in the other removal methods.
        Layer layer = style.getLayer(WAYPOINTS_LAYER_ID);
        if (layer != null) style.removeLayer(layer);

        Source source = style.getSource(WAYPOINTS_SOURCE_ID);
        if (source != null) style.removeSource(source);
    }
}
