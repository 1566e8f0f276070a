/*
 * Restart lambda that Compose calls with a Composer and an int to re-run DownloadAreaOverlay with
 * the arguments captured when the lambda was built. All three switch branches make the same call,
 * so classId does not change what runs. Each call returns Unit.
 */
package com.example.isomaps.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;

public final class DownloadAreaOverlayLambda implements Function2 {

    public final int classId;
    public final MapLibreMap map;
    public final LatLng center;
    public final double zoom;
    public final Function1 onCameraMove;
    public final Function1 onCenterChange;
    public final Modifier modifier;
    /**
     * Change mask from the original call; it is reused on each restart rather than recomputed.
     */
    public final int changed;
    /**
     * Bitmask of the parameters that took their default values in the original call; it is passed
     * back unchanged.
     */
    public final int defaults;

    public DownloadAreaOverlayLambda(MapLibreMap map, LatLng center, double zoom, Function1 onCameraMove, Function1 onCenterChange, Modifier modifier, int changed, int defaults, int classId) {
        this.classId = classId;
        this.map = map;
        this.center = center;
        this.zoom = zoom;
        this.onCameraMove = onCameraMove;
        this.onCenterChange = onCenterChange;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                // The Integer argument is only null-checked by the getClass call, and its value is
                // not used; the mask passed on is rebuilt from the captured changed field.
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // ORing in 1 sets the lowest bit of the change mask, and updateChangedFlags
                // adjusts the per-parameter flags before they go back into the composable, as the
                // Compose runtime expects for a restarted call.
                DownloadAreaOverlayKt.DownloadAreaOverlay(this.map, this.center, this.zoom, this.onCameraMove, this.onCenterChange, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                DownloadAreaOverlayKt.DownloadAreaOverlay(this.map, this.center, this.zoom, this.onCameraMove, this.onCenterChange, this.modifier, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                DownloadAreaOverlayKt.DownloadAreaOverlay(this.map, this.center, this.zoom, this.onCameraMove, this.onCenterChange, this.modifier, composer3, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
        }
    }
}
