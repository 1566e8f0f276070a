/*
 * Applies one of three map updates once a MapLibre style has loaded, and the variant given to the
 * constructor picks which. Variant 0 draws lightning strikes from a GeoJSON string as circles
 * coloured by age. It creates the source and layer on first use and only swaps the data after
 * that. The other variants pass a waypoint list to TraceGpxMapLayerAndroid.updateWaypointHandles,
 * taken either straight from the payload or from the GPX trace ViewModel's state at the moment the
 * style is ready.
 */
package com.example.isomaps.util;

import android.graphics.Color;

import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid;

import java.util.List;

import org.maplibre.android.maps.Style;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.sources.GeoJsonSource;

public final class LightningMapLayerStyleUpdater implements Style.OnStyleLoaded {
    // 0 : couche des impacts de foudre (payload = GeoJSON) ; 1 : poignées des points de passage
    // (payload = liste) ; autre : poignées lues dans l'état du ViewModel du tracé GPX
    public final int variant;
    /**
     * The expected type follows variant: a String for 0, a List for 1, a TraceGpxViewModelAndroid
     * otherwise. A payload that does not match its variant fails at the cast in onStyleLoaded.
     */
    public final Object payload;

    public LightningMapLayerStyleUpdater(Object payload, int variant) {
        this.variant = variant;
        this.payload = payload;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        int i = this.variant;
        Object payload = this.payload;
        switch (i) {
            case 0:
                String geoJson = (String) payload;
                GeoJsonSource geoJsonSource = (GeoJsonSource) style.getSourceAs("lightning-source");
                // A source that already exists means an earlier call also added the layer, so only
                // the data is replaced and no second source or layer is added under the same id.
                if (geoJsonSource != null) {
                    geoJsonSource.setGeoJson(geoJson);
                    return;
                }
                style.addSource(new GeoJsonSource("lightning-source", geoJson));
                CircleLayer circleLayer = new CircleLayer("lightning-layer", "lightning-source");
                // Couleur selon l'âge de l'impact
                Expression.Stop[] ageColorStops = {Expression.stop(10, Expression.color(Color.parseColor("#FFA500"))), Expression.stop(20, Expression.color(Color.parseColor("#FF8C00"))), Expression.stop(30, Expression.color(-256)), Expression.stop(40, Expression.color(Color.parseColor("#808080")))};
                // step takes the colour of the highest stop that is not above the feature's age.
                // Age 5 is below the first stop and gets the default Color.RED, age 25 gets the
                // stop-20 colour, and age 40 or more gets the last stop's colour.
                circleLayer.setProperties(PropertyFactory.circleRadius(Float.valueOf(3.0f)), PropertyFactory.circleOpacity(Float.valueOf(0.65f)), PropertyFactory.circleStrokeWidth(Float.valueOf(1.0f)), PropertyFactory.circleColor(Expression.step(Expression.get("age"), Expression.color(Color.RED), ageColorStops)));
                style.addLayer(circleLayer);
                return;
            case 1:
                List waypoints = (List) payload;
                TraceGpxMapLayerAndroid.updateWaypointHandles(style, waypoints);
                return;
            default:
                TraceGpxViewModelAndroid traceGpxViewModelAndroid = (TraceGpxViewModelAndroid) payload;
                // The state is read when the style finishes loading rather than when the updater
                // was built, so the most recent edited waypoints are used.
                TraceGpxMapLayerAndroid.updateWaypointHandles(style, traceGpxViewModelAndroid.getState().getEditWaypoints());
                return;
        }
    }
}
