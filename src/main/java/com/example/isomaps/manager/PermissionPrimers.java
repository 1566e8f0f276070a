package com.example.isomaps.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowImpl;

/**
 * Only one primer shows at a time: active holds the current one and is null when none is shown.
 */
public abstract class PermissionPrimers {
    public static final StateFlowImpl _active = FlowKt.MutableStateFlow(null);
    public static final StateFlowImpl active = _active;
    /**
     * Indexed by offers already shown and capped at the last entry. The first offer is immediate,
     * then the waits are 3 days, 10 days, and 30 days after that.
     */
    public static final int[] PUSH_DAY_GAPS = {0, 3, 10, 30};

    public static void askLocation(Context context, boolean denied) {
        context.getClass();
        // Before a denial, the primer is shown on every call, with no throttling.
        if (!denied) {
            StateFlowImpl stateFlowImpl = _active;
            PermissionPrimers$Primer value = PermissionPrimers$Primer.LOCATION_PRIMER;
            stateFlowImpl.getClass();
            stateFlowImpl.updateState(null, value);
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("permission_primers", 0);
        long j = sharedPreferences.getLong("locationDeniedNudgeLastDate", 0L);
        // The denied nudge is shown at most once every 14 days.
        boolean due;
        if (j == 0) {
            due = true;
        } else {
            // A nonpositive stored date, or a clock set back so elapsed is negative, counts as
            // overdue, so the nudge is never blocked forever.
            long elapsed = j > 0 ? System.currentTimeMillis() - j : Long.MAX_VALUE;
            if (elapsed < 0) {
                elapsed = Long.MAX_VALUE;
            }
            due = elapsed >= TimeUnit.DAYS.toMillis(14);
        }
        if (!due) {
            return;
        }
        // The date is recorded on showing, so a dismissal also starts the 14-day wait.
        sharedPreferences.edit().putLong("locationDeniedNudgeLastDate", System.currentTimeMillis()).apply();
        StateFlowImpl stateFlowImpl2 = _active;
        PermissionPrimers$Primer value2 = PermissionPrimers$Primer.LOCATION_DENIED;
        stateFlowImpl2.getClass();
        stateFlowImpl2.updateState(null, value2);
    }

    public static void dismiss() {
        _active.setValue(null);
    }

    public static StateFlowImpl getActive() {
        return active;
    }

    public static void onActivitySaved(Context context, boolean notificationsEnabled) {
        context.getClass();
        if (!notificationsEnabled) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("permission_primers", 0);
            int i = sharedPreferences.getInt("pushPrimerShownCount", 0);
            long j = sharedPreferences.getLong("pushPrimerLastOfferDate", 0L);
            int[] iArr = PUSH_DAY_GAPS;
            // Each further offer waits longer, per PUSH_DAY_GAPS.
            long gap = TimeUnit.DAYS.toMillis(iArr[Math.min(i, iArr.length - 1)]);
            // Example: shown twice with the last offer 5 days ago, the gap is 10 days, so nothing
            // is offered until day 10.
            long elapsed = i == 0 ? Long.MAX_VALUE : j > 0 ? System.currentTimeMillis() - j : Long.MAX_VALUE;
            if (elapsed < 0) {
                elapsed = Long.MAX_VALUE;
            }
            if (elapsed >= gap) {
                sharedPreferences.edit().putInt("pushPrimerShownCount", i + 1).putLong("pushPrimerLastOfferDate", System.currentTimeMillis()).apply();
                StateFlowImpl stateFlowImpl = _active;
                PermissionPrimers$Primer primer = PermissionPrimers$Primer.PUSH_PRIMER;
                stateFlowImpl.getClass();
                stateFlowImpl.updateState(null, primer);
            }
        }
    }
}
