/*
 * Camera-move listener for a MapLibre map that bumps a shared Compose int counter on each move,
 * then passes the current camera target to an optional callback. Because the counter is a Compose
 * state, anything that reads it recomposes while the camera moves.
 */
package com.example.isomaps.components;

import androidx.compose.runtime.MutableIntState;

import kotlin.jvm.functions.Function1;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;

public final class DownloadAreaCameraListener implements MapLibreMap.OnCameraMoveListener {

    public final MapLibreMap map;
    public final MutableIntState state;
    public final Function1 function;

    public DownloadAreaCameraListener(MapLibreMap map, MutableIntState state, Function1 function) {
        this.map = map;
        this.state = state;
        this.function = function;
    }

    @Override
    public final void onCameraMove() {
        // The counter is bumped first, so recomposition is still triggered when the target is null
        // or no callback is set.
        this.state.setIntValue(this.state.getIntValue() + 1);
        LatLng latLng = this.map.getCameraPosition().target;
        // A null camera target skips the callback.
        if (latLng != null) {
            Function1 callback = this.function;
            if (callback != null) {
                callback.invoke(latLng);
            }
        }
    }
}
