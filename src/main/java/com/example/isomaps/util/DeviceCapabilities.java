package com.example.isomaps.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import kotlin.Lazy;
import kotlin.LazyKt;

/** Capacités de l'appareil (RAM, modèle). */
public abstract class DeviceCapabilities {

    public static volatile Integer cachedRamMb = null;

    /** Modèle de l'appareil, lu à la première demande. */
    public static final Lazy model$delegate = LazyKt.lazy(() -> Build.MODEL);

    /** Mémoire totale du périphérique en Mo (0 en cas d'échec). Résultat mis en cache. */
    public static int totalRamMb(Context context) {
        // Concurrent first calls may each query the system. They store the same value.
        Integer cached = cachedRamMb;
        if (cached != null) return cached;

        int result;
        try {
            Object systemService =
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager activityManager = (ActivityManager) systemService;

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            // totalMem is in bytes. 8 GiB gives 8192.
            result = (int) (memoryInfo.totalMem / 1048576L);
        } catch (Throwable e) {
            // A failure is cached as 0 too, so it is never retried.
            result = 0;
        }

        cachedRamMb = result;
        return result;
    }
}
