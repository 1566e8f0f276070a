/*
 * Removes map overlays from a loaded MapLibre style, with the variant choosing which group. The
 * groups are the navigation route, the GPX cursor, the GPX trace with its start and end markers,
 * and by default the segment highlight. Each part is looked up first and skipped if absent, so
 * running a variant when nothing was drawn changes nothing.
 */
package com.example.isomaps.util;

import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

public final class RouteStyleCleaner implements Style.OnStyleLoaded {
    // 0 : tracé de navigation ; 1 : curseur GPX ; 2 : tracé GPX et extrémités ; autre : vide la surbrillance de segment
    public final int variant;

    public RouteStyleCleaner(int variant) {
        this.variant = variant;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        switch (this.variant) {
            // Both navroute layers are removed before their shared source, because a source still
            // used by a layer cannot be removed. These are the same ids that
            // NavRouteLayerStyleUpdater creates.
            case 0:
                Layer routeLayer = style.getLayer("navroute-layer");
                if (routeLayer != null) {
                    style.removeLayer(routeLayer);
                }
                Layer outlineLayer = style.getLayer("navroute-outline");
                if (outlineLayer != null) {
                    style.removeLayer(outlineLayer);
                }
                Source routeSource = style.getSource("navroute-source");
                if (routeSource != null) {
                    style.removeSource(routeSource);
                    return;
                }
                return;
            case 1:
                Layer cursorLayer = style.getLayer("gpx-cursor-layer");
                if (cursorLayer != null) {
                    style.removeLayer(cursorLayer);
                }
                Source cursorSource = style.getSource("gpx-cursor-source");
                if (cursorSource != null) {
                    style.removeSource(cursorSource);
                    return;
                }
                return;
            // Each layer is removed just before its own source, keeping the layer-then-source
            // order for the trace, start and end pairs.
            case 2:
                Layer gpxLayer = style.getLayer("gpx-layer");
                if (gpxLayer != null) {
                    style.removeLayer(gpxLayer);
                }
                Source gpxSource = style.getSource("gpx-source");
                if (gpxSource != null) {
                    style.removeSource(gpxSource);
                }
                Layer startLayer = style.getLayer("gpx-start-layer");
                if (startLayer != null) {
                    style.removeLayer(startLayer);
                }
                Source startSource = style.getSource("gpx-start-source");
                if (startSource != null) {
                    style.removeSource(startSource);
                }
                Layer endLayer = style.getLayer("gpx-end-layer");
                if (endLayer != null) {
                    style.removeLayer(endLayer);
                }
                Source endSource = style.getSource("gpx-end-source");
                if (endSource != null) {
                    style.removeSource(endSource);
                    return;
                }
                return;
            default:
                // The source stays in the style and only its data is replaced by an empty
                // FeatureCollection. A later setGeoJson can then show a new segment without
                // re-adding the source.
                GeoJsonSource geoJsonSource = (GeoJsonSource) style.getSourceAs("seg-highlight-source");
                if (geoJsonSource != null) {
                    geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(new Feature[0]));
                    return;
                }
                return;
        }
    }
}
