/*
 * Draws a route on a MapLibre style once it has loaded, in one of two modes fixed by the
 * constructor used. Mode 0 turns MapLibre LatLng points into a GeoJSON line, shows it as a blue
 * line over a wider white outline, then animates the camera to fit the points. Mode 1 hands a list
 * of the app's own LatLng model to TraceGpxMapLayerAndroid, which draws a snapped trace plus start
 * and end markers. The navroute ids match the ones RouteStyleCleaner variant 0 removes.
 */
package com.example.isomaps.util;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.Property;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;

public final class NavRouteLayerStyleUpdater implements Style.OnStyleLoaded {
    // 0 : tracé de navigation puis cadrage de la caméra ; autre : tracé GPX recalé et ses extrémités
    public final int variant;
    /**
     * The element type follows variant: org.maplibre LatLng in mode 0 and
     * com.example.isomaps.model.LatLng otherwise.
     */
    public final ArrayList routePoints;
    public final MapLibreMap mapLibreMap;

    /**
     * Passing the map first and the points second selects variant 1. The swapped argument order is
     * the only thing that tells the two constructors apart.
     */
    public NavRouteLayerStyleUpdater(MapLibreMap mapLibreMap, ArrayList routePoints) {
        this.variant = 1;
        this.mapLibreMap = mapLibreMap;
        this.routePoints = routePoints;
    }

    public NavRouteLayerStyleUpdater(ArrayList routePoints, MapLibreMap mapLibreMap) {
        this.variant = 0;
        this.routePoints = routePoints;
        this.mapLibreMap = mapLibreMap;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        int i = this.variant;
        MapLibreMap map = this.mapLibreMap;
        ArrayList points = this.routePoints;
        switch (i) {
            case 0:
                // Capacity is set to the point count. GeoJSON wants longitude before latitude,
                // which is why fromLngLat swaps the order.
                ArrayList<Point> lngLatPoints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(points, 10));
                Iterator it = points.iterator();
                while (it.hasNext()) {
                    LatLng latLng = (LatLng) it.next();
                    lngLatPoints.add(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()));
                }
                String json = LineString.fromLngLats(lngLatPoints).toJson();
                GeoJsonSource geoJsonSource = (GeoJsonSource) style.getSourceAs("navroute-source");
                // On later calls the existing source is reused and only the line data changes, so
                // the two layers added earlier stay as they are.
                if (geoJsonSource != null) {
                    geoJsonSource.setGeoJson(json);
                } else {
                    style.addSource(new GeoJsonSource("navroute-source", json));
                    // The outline is added first so the route layer draws above it. With widths of
                    // 8 and 5, the white shows 1.5 px on each side of the blue line.
                    LineLayer outlineLayer = new LineLayer("navroute-outline", "navroute-source");
                    outlineLayer.setProperties(PropertyFactory.lineColor("#FFFFFF"), PropertyFactory.lineWidth(Float.valueOf(8.0f)), PropertyFactory.lineCap(Property.LINE_CAP_ROUND), PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND));
                    style.addLayer(outlineLayer);
                    LineLayer routeLayer = new LineLayer("navroute-layer", "navroute-source");
                    routeLayer.setProperties(PropertyFactory.lineColor("#2563EB"), PropertyFactory.lineWidth(Float.valueOf(5.0f)), PropertyFactory.lineCap(Property.LINE_CAP_ROUND), PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND));
                    style.addLayer(routeLayer);
                }
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                Iterator boundsIterator = points.iterator();
                while (boundsIterator.hasNext()) {
                    boundsBuilder.include((LatLng) boundsIterator.next());
                }
                LatLngBounds bounds = boundsBuilder.build();
                // Padding of 80 px on every side keeps the route away from the screen edges once
                // the camera has fitted it.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80, 80, 80, 80));
                return;
            default:
                TraceGpxMapLayerAndroid.addSnappedTrace(map, style, points, Color.parseColor("#FF8C00"));
                // firstOrNull and lastOrNull return null for an empty list, and in that case the
                // endpoints call receives null for both ends.
                TraceGpxMapLayerAndroid.updateEndpoints(style, (com.example.isomaps.model.LatLng) CollectionsKt.firstOrNull(points), (com.example.isomaps.model.LatLng) CollectionsKt.lastOrNull(points), 6.0f);
                return;
        }
    }
}
