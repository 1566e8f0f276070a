/*
 * Restart lambda that re-runs DownloadedRegionsOverlay with a captured map, region list, title and
 * modifier when Compose calls it with a Composer and an int. All three switch branches make the
 * same call, so classId does not change what runs. Each call returns Unit.
 */
package com.example.isomaps.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.maplibre.android.maps.MapLibreMap;

public final class DownloadedRegionsOverlayLambda implements Function2 {

    public final int classId;
    public final MapLibreMap map;
    public final List regions;
    public final String title;
    public final Modifier modifier;

    public DownloadedRegionsOverlayLambda(MapLibreMap map, List regions, String title, Modifier modifier, int changed, int classId) {
        this.classId = classId;
        this.map = map;
        this.regions = regions;
        this.title = title;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                // The Integer argument is only null-checked by the getClass call, and its value
                // does not feed into the call.
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // The mask passed on is the constant 3073 run through updateChangedFlags, not a
                // value captured at construction, so every restart sends the same flags.
                DownloadAreaOverlayKt.DownloadedRegionsOverlay(this.map, this.regions, this.title, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(3073));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                DownloadAreaOverlayKt.DownloadedRegionsOverlay(this.map, this.regions, this.title, this.modifier, composer2, RecomposeScopeImplKt.updateChangedFlags(3073));
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                DownloadAreaOverlayKt.DownloadedRegionsOverlay(this.map, this.regions, this.title, this.modifier, composer3, RecomposeScopeImplKt.updateChangedFlags(3073));
                return Unit.INSTANCE;
        }
    }
}
