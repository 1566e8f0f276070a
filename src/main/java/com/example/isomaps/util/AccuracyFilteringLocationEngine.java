package com.example.isomaps.util;

import android.app.PendingIntent;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;

import org.maplibre.android.location.engine.LocationEngine;
import org.maplibre.android.location.engine.LocationEngineRequest;
import org.maplibre.android.location.engine.LocationEngineResult;
import android.location.Location;
import java.util.List;
import org.maplibre.android.location.engine.LocationEngineCallback;

/**
 * Location engine of the map's GPS cursor: wraps another engine and passes every callback
 * through a {@link Filtering} decorator, which drops coarse fixes (see there). The altitude of
 * each precise fix goes to cleanupTask (the map screen feeds it to the barometer).
 */
public final class AccuracyFilteringLocationEngine implements LocationEngine {
    public final LocationEngine delegate;
    /** Time (ms) of the last precise fix accepted; the field kept the name R8 gave it. */
    public long keepAliveDurationNs;
    /** Called with the altitude (Double) of each precise fix; may be null. */
    public final Function1<? super Double, ?> cleanupTask;
    private final Map<LocationEngineCallback<LocationEngineResult>, Filtering> wrappers = new ConcurrentHashMap<>();

    public AccuracyFilteringLocationEngine(LocationEngine delegate, Function1<? super Double, ?> altitudeHook) {
        this.delegate = delegate;
        this.cleanupTask = altitudeHook;
    }

    private Filtering wrap(LocationEngineCallback<LocationEngineResult> callback) {
        Filtering filtering = wrappers.get(callback);
        if (filtering == null) {
            filtering = new Filtering(callback, this);
            wrappers.put(callback, filtering);
        }
        return filtering;
    }

    @Override
    public void getLastLocation(LocationEngineCallback<LocationEngineResult> callback) throws SecurityException {
        delegate.getLastLocation(new Filtering(callback, this));
    }

    @Override
    public void requestLocationUpdates(LocationEngineRequest request, LocationEngineCallback<LocationEngineResult> callback, Looper looper) throws SecurityException {
        delegate.requestLocationUpdates(request, wrap(callback), looper);
    }

    @Override
    public void requestLocationUpdates(LocationEngineRequest request, PendingIntent pendingIntent) throws SecurityException {
        delegate.requestLocationUpdates(request, pendingIntent);
    }

    @Override
    public void removeLocationUpdates(LocationEngineCallback<LocationEngineResult> callback) {
        Filtering filtering = wrappers.remove(callback);
        delegate.removeLocationUpdates(filtering != null ? filtering : callback);
    }

    @Override
    public void removeLocationUpdates(PendingIntent pendingIntent) {
        delegate.removeLocationUpdates(pendingIntent);
    }

    /**
     * Décorateur qui jette les fixes trop grossiers (précision au-delà de 150 m)
     * avant qu'ils n'atteignent le callback aval. À froid, c'est-à-dire quand
     * aucun fix précis n'a été reçu depuis plus de 60 s, le fix grossier passe
     * quand même.
     */
    public static final class Filtering implements LocationEngineCallback<LocationEngineResult> {
        public final LocationEngineCallback<LocationEngineResult> downstream;
        public final AccuracyFilteringLocationEngine owner;

        public Filtering(LocationEngineCallback<LocationEngineResult> callback, AccuracyFilteringLocationEngine pool) {
            this.downstream = callback;
            this.owner = pool;
        }

        @Override
        public void onFailure(Exception exception) {
            this.downstream.onFailure(exception);
        }

        @Override
        public void onSuccess(LocationEngineResult result) {
            // Only the first location of the batch is treated as the fix.
            List<Location> list = result.getLocations();
            Location location = list.isEmpty() ? null : (Location) list.get(0);

            LocationEngineCallback<LocationEngineResult> callback = this.downstream;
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
            if (location.hasAltitude() && this.owner.cleanupTask != null) {
                this.owner.cleanupTask.invoke(location.getAltitude());
            }
            callback.onSuccess(result);
        }
    }
}
