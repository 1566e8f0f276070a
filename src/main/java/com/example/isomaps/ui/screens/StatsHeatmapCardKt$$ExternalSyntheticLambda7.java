/*
 * Map-ready callback for the heatmap map. Once MapLibre supplies the map, it sets gestures from
 * the interactive flag and hides the logo, attribution and compass. It then loads a fixed style
 * and hands the captured heatmap source, bounding box and map to a callback that runs once the
 * style has loaded.
 */
package com.example.isomaps.ui.screens;

import com.example.isomaps.ui.util.StatsBBox;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.OnMapReadyCallback;
import org.maplibre.android.maps.UiSettings;

public final /* synthetic */ class StatsHeatmapCardKt$$ExternalSyntheticLambda7 implements OnMapReadyCallback {
    public final /* synthetic */ boolean f$0;
    public final /* synthetic */ String f$1;
    public final /* synthetic */ StatsBBox f$2;

    public /* synthetic */ StatsHeatmapCardKt$$ExternalSyntheticLambda7(boolean interactive, String heatmapSource, StatsBBox bbox) {
        this.f$0 = interactive;
        this.f$1 = heatmapSource;
        this.f$2 = bbox;
    }

    @Override // org.maplibre.android.maps.OnMapReadyCallback
    public final void onMapReady(MapLibreMap mapLibreMap) {
        UiSettings uiSettings = mapLibreMap.getUiSettings();
        // Panning and zooming follow the interactive flag; rotation and tilt are always off.
        uiSettings.setScrollGesturesEnabled(this.f$0);
        uiSettings.setZoomGesturesEnabled(this.f$0);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setLogoEnabled(false);
        uiSettings.setAttributionEnabled(false);
        uiSettings.setCompassEnabled(false);
        // The map is passed to the style-loaded callback because sources and layers can only be
        // added after the style exists, and setStyle returns before loading finishes.
        mapLibreMap.setStyle("https://styles.example/api/style/satellite",
                new TraceGpxScreenKtExternalSyntheticLambda65(this.f$1, this.f$2, mapLibreMap));
    }
}
