package com.example.isomaps.ui.screens;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import com.example.isomaps.viewmodel.TrackingViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Calls TrackingScreen again with the thirteen captured arguments whenever the composer invokes
 * it.
 */
public final /* synthetic */ class TrackingScreenKt$$ExternalSyntheticLambda0 implements Function2 {
    /**
     * The field numbers follow the constructor order, not the declaration order. For example, f$2
     * to f$5 hold onStart, onPause, onResume and onStop.
     */
    public final /* synthetic */ TrackingViewModel f$0;
    public final /* synthetic */ boolean f$1;
    public final /* synthetic */ Function0 f$10;
    public final /* synthetic */ boolean f$11;
    public final /* synthetic */ Function0 f$12;
    public final /* synthetic */ Function0 f$2;
    public final /* synthetic */ Function0 f$3;
    public final /* synthetic */ Function0 f$4;
    public final /* synthetic */ Function0 f$5;
    public final /* synthetic */ Function1 f$6;
    public final /* synthetic */ boolean f$7;
    public final /* synthetic */ List f$8;
    public final /* synthetic */ String f$9;

    public /* synthetic */ TrackingScreenKt$$ExternalSyntheticLambda0(TrackingViewModel trackingViewModel, boolean visible, Function0 onStart, Function0 onPause, Function0 onResume, Function0 onStop, Function1 onSelect, boolean expanded, List items, String selected, Function0 onDismiss, boolean premium, Function0 onBack, int changed) {
        this.f$0 = trackingViewModel;
        this.f$1 = visible;
        this.f$2 = onStart;
        this.f$3 = onPause;
        this.f$4 = onResume;
        this.f$5 = onStop;
        this.f$6 = onSelect;
        this.f$7 = expanded;
        this.f$8 = items;
        this.f$9 = selected;
        this.f$10 = onDismiss;
        this.f$11 = premium;
        this.f$12 = onBack;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(24577);
        // The arguments go back in constructor order, f$0 through f$12 (onPast, which the restart
        // does not hold, is null). Swapping any two would send a callback to the wrong parameter.
        TrackingScreenKt.TrackingScreen(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, null, composer, updateChangedFlags, 0, 0);
        return Unit.INSTANCE;
    }
}
