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

    public RouteStyleCleaner(int i) {
        this.variant = i;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        // Every removal checks first that the item exists, so running a variant twice, or before
        // anything was added, changes nothing.
        switch (this.variant) {
            case 0:
                // Layers are removed before their source, because a source still used by a layer
                // cannot be removed.
                Layer layer = style.getLayer("navroute-layer");
                if (layer != null) {
                    style.removeLayer(layer);
                }
                Layer layer2 = style.getLayer("navroute-outline");
                if (layer2 != null) {
                    style.removeLayer(layer2);
                }
                Source source = style.getSource("navroute-source");
                if (source != null) {
                    style.removeSource(source);
                    return;
                }
                return;
            case 1:
                Layer layer3 = style.getLayer("gpx-cursor-layer");
                if (layer3 != null) {
                    style.removeLayer(layer3);
                }
                Source source2 = style.getSource("gpx-cursor-source");
                if (source2 != null) {
                    style.removeSource(source2);
                    return;
                }
                return;
            case 2:
                // Each layer goes before its own source, in the same order as for the navigation
                // route.
                Layer layer4 = style.getLayer("gpx-layer");
                if (layer4 != null) {
                    style.removeLayer(layer4);
                }
                Source source3 = style.getSource("gpx-source");
                if (source3 != null) {
                    style.removeSource(source3);
                }
                Layer layer5 = style.getLayer("gpx-start-layer");
                if (layer5 != null) {
                    style.removeLayer(layer5);
                }
                Source source4 = style.getSource("gpx-start-source");
                if (source4 != null) {
                    style.removeSource(source4);
                }
                Layer layer6 = style.getLayer("gpx-end-layer");
                if (layer6 != null) {
                    style.removeLayer(layer6);
                }
                Source source5 = style.getSource("gpx-end-source");
                if (source5 != null) {
                    style.removeSource(source5);
                    return;
                }
                return;
            default:
                // The highlight source is emptied rather than removed. Its layer stays in place,
                // and later highlights only need setGeoJson.
                GeoJsonSource geoJsonSource = (GeoJsonSource) style.getSourceAs("seg-highlight-source");
                if (geoJsonSource != null) {
                    geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(new Feature[0]));
                    return;
                }
                return;
        }
    }
}
