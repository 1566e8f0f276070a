/*
 * Lifecycle observer that keeps a MapView in step with its owner's lifecycle: start, resume, pause
 * and stop events each call the matching MapView method. onCreate and onDestroy are not overridden
 * here, so they keep DefaultLifecycleObserver's empty defaults.
 */
package com.example.isomaps.ui.screens;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import org.maplibre.android.maps.MapView;

/** Forwards lifecycle events to the map view. */
public final class StatsHeatmapCardKt$HeatmapMapView$1$1$observer$1 implements DefaultLifecycleObserver {
    public final MapView $mapView;
    
    public StatsHeatmapCardKt$HeatmapMapView$1$1$observer$1(MapView mapView) {
        super();
        this.$mapView = mapView;
    }
    
    @Override
    public final void onPause(LifecycleOwner owner) {
        $mapView.onPause();
    }
    
    @Override
    public final void onResume(LifecycleOwner owner) {
        $mapView.onResume();
    }
    
    @Override
    public final void onStart(LifecycleOwner owner) {
        $mapView.onStart();
    }
    
    @Override
    public final void onStop(LifecycleOwner owner) {
        $mapView.onStop();
    }
}
