/*
 * Decides when to offer in-app primers for location and push notifications, publishing the chosen
 * Primer, or null for none, in one shared StateFlow. evaluate and askLocation raise the location
 * primers, and onActivitySaved raises the push primer; dismiss and markAccepted clear it. Timing
 * lives in the permission_primers preferences: a 14-day cooldown for the denied-location nudge and
 * a growing gap between push offers.
 */
package com.example.isomaps.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class PermissionPrimers {
    public static final MutableStateFlow<Primer> _active = StateFlowKt.MutableStateFlow(null);
    public static final MutableStateFlow<Primer> active = _active;
    /**
     * Days to wait before a push offer, indexed by how many were already shown: the first is
     * immediate, then 3 and 10 days, and from the fourth offer on, 30 days.
     */
    public static final int[] PUSH_DAY_GAPS = {0, 3, 10, 30};

    public static void askLocation(Context context, boolean denied) {
        context.getClass();
        // A permission not yet denied always gets the plain primer, with no cooldown.
        if (!denied) {
            _active.setValue(Primer.LOCATION_PRIMER);
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("permission_primers", 0);
        long lastNudgeDate = sharedPreferences.getLong("locationDeniedNudgeLastDate", 0L);
        // The denied nudge is shown at most once every 14 days.
        boolean due;
        if (lastNudgeDate == 0) {
            due = true;
        } else {
            // A negative stored date, or a clock set back before the stored date, counts as
            // infinitely long ago, so the nudge becomes due instead of being blocked.
            long elapsed = lastNudgeDate > 0 ? System.currentTimeMillis() - lastNudgeDate : Long.MAX_VALUE;
            if (elapsed < 0) {
                elapsed = Long.MAX_VALUE;
            }
            due = elapsed >= TimeUnit.DAYS.toMillis(14);
        }
        if (!due) {
            return;
        }
        // The date is saved before the primer is shown, so a further call within 14 days returns
        // without showing it.
        sharedPreferences.edit().putLong("locationDeniedNudgeLastDate", System.currentTimeMillis()).apply();
        _active.setValue(Primer.LOCATION_DENIED);
    }

    /**
     * Decides, once per session, which primer to offer: the location primer when the app has no
     * location access yet. It counts as denied when the system box was already asked and no
     * rationale can be shown any more, as for the other callers of askLocation.
     */
    public static void evaluate(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Rationale can only be checked with an Activity; any other context counts as no
        // rationale.
        boolean rationale = context instanceof Activity
            && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean denied = !rationale
            && context.getSharedPreferences("permission_primers", 0).getBoolean("locationSystemBoxAsked", false);
        askLocation(context, denied);
    }

    /** The user accepted the location primer: it closes, and the system box counts as asked. */
    public static void markAccepted(Context context) {
        dismiss();
        context.getSharedPreferences("permission_primers", 0).edit().putBoolean("locationSystemBoxAsked", true).apply();
    }

    public static void dismiss() {
        _active.setValue(null);
    }

    public static MutableStateFlow<Primer> getActive() {
        return active;
    }

    public static void onActivitySaved(Context context, boolean notificationsEnabled) {
        context.getClass();
        if (!notificationsEnabled) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("permission_primers", 0);
            int shownCount = sharedPreferences.getInt("pushPrimerShownCount", 0);
            long lastOfferDate = sharedPreferences.getLong("pushPrimerLastOfferDate", 0L);
            // Each further offer waits longer, per PUSH_DAY_GAPS.
            long gap = TimeUnit.DAYS.toMillis(PUSH_DAY_GAPS[Math.min(shownCount, PUSH_DAY_GAPS.length - 1)]);
            // The first offer always passes. After two offers the gap is 10 days, so a call 9 days
            // after the last offer shows nothing and saves nothing.
            long elapsed = shownCount == 0 ? Long.MAX_VALUE : lastOfferDate > 0 ? System.currentTimeMillis() - lastOfferDate : Long.MAX_VALUE;
            if (elapsed < 0) {
                elapsed = Long.MAX_VALUE;
            }
            if (elapsed >= gap) {
                // Count and date are saved with the offer, which moves the next offer to the next
                // gap.
                sharedPreferences.edit().putInt("pushPrimerShownCount", shownCount + 1).putLong("pushPrimerLastOfferDate", System.currentTimeMillis()).apply();
                _active.setValue(Primer.PUSH_PRIMER);
            }
        }
    }

    public enum Primer {
        LOCATION_PRIMER,
        LOCATION_DENIED,
        PUSH_PRIMER
    }
}
