package com.example.isomaps.util;

import android.location.Location;

import com.example.isomaps.ui.screens.MapScreenKt$$ExternalSyntheticLambda232;

import java.util.List;

import okhttp3.ConnectionPool;
import okhttp3.internal.connection.RealConnectionPool;

import org.maplibre.android.location.engine.LocationEngineCallback;

/**
 * Décorateur qui jette les fixes trop grossiers (précision au-delà de 150 m)
 * avant qu'ils n'atteignent le callback aval. À froid, c'est-à-dire quand
 * aucun fix précis n'a été reçu depuis plus de 60 s, le fix grossier passe
 * quand même.
 */
public final class AccuracyFilteringLocationEngine$filtering$1 implements LocationEngineCallback {
    public final LocationEngineCallback downstream;
    public final RealConnectionPool owner;

    public AccuracyFilteringLocationEngine$filtering$1(LocationEngineCallback callback, RealConnectionPool pool) {
        this.downstream = callback;
        this.owner = pool;
    }

    @Override
    public void onFailure(Exception exception) {
        this.downstream.onFailure(exception);
    }

    @Override
    public void onSuccess(ConnectionPool result) {
        // result.delegate is cast to a List, and only its first element is treated as the fix.
        List list = (List) result.delegate;
        Location location = list.isEmpty() ? null : (Location) list.get(0);

        LocationEngineCallback callback = this.downstream;
        // An empty batch is forwarded unchanged and leaves the precise-fix clock untouched.
        if (location == null) {
            callback.onSuccess(result);
            return;
        }

        long now = System.currentTimeMillis();
        // A fix without accuracy counts as precise. The negated test also treats a NaN accuracy as
        // coarse. Example: if the last precise fix was at t=0, a coarse fix passes at 61 000 ms
        // and is dropped at 59 000 ms.
        if (location.hasAccuracy() && !(location.getAccuracy() <= 150f)) {
            // keepAliveDurationNs porte l'heure (ms) du dernier fix précis accepté
            if (now - this.owner.keepAliveDurationNs > 60_000L) {
                AppLog.push(
                        "D",
                        "GPS_CURSOR",
                        "fix grossier accepté à froid (acc=" + location.getAccuracy() + "m)",
                        null
                );
                callback.onSuccess(result);
                return;
            }
            AppLog.push(
                    "D",
                    "GPS_CURSOR",
                    "fix grossier écarté (acc=" + location.getAccuracy() + "m, provider=" + location.getProvider() + ")",
                    null
            );
            // A dropped fix never reaches downstream, and an accepted coarse fix does not restart
            // the window either.
            return;
        }
        // Only precise fixes restart the 60 s window.
        this.owner.keepAliveDurationNs = now;
        // The altitude hook runs before downstream sees the fix.
        if (location.hasAltitude()) {
            ((MapScreenKt$$ExternalSyntheticLambda232) this.owner.cleanupTask).invoke(location.getAltitude());
        }
        callback.onSuccess(result);
    }
}
