/*
 * Camera-move listener that only increments a shared Compose int state on each move, so readers of
 * that state recompose while the camera moves.
 */
package com.example.isomaps.components;

import androidx.compose.runtime.MutableIntState;

import org.maplibre.android.maps.MapLibreMap;

public final class DownloadAreaRecompositionListener implements MapLibreMap.OnCameraMoveListener {

    public final MutableIntState state;

    public DownloadAreaRecompositionListener(MutableIntState state) {
        this.state = state;
    }

    @Override
    public final void onCameraMove() {
        this.state.setIntValue(this.state.getIntValue() + 1);
    }
}
