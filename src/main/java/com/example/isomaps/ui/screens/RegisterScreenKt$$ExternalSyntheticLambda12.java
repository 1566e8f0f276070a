/*
 * Re-runs one of four composables that each take only a Modifier, chosen by $r8$classId. Value 0
 * runs AuthScreenKt.TrialBanner, 1 runs MySegmentsScreenKt.EmptySegments and 2 runs
 * TracesScreenKt.ShareCheckerboard. Any other value runs TracesScreenKt.FlyoverVideoCard. Each
 * call gets the captured Modifier f$2 and the Composer passed as the first argument.
 */
package com.example.isomaps.ui.screens;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class RegisterScreenKt$$ExternalSyntheticLambda12 implements Function2 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Modifier f$2;

    public /* synthetic */ RegisterScreenKt$$ExternalSyntheticLambda12(int i, int classId, Modifier modifier) {
        this.$r8$classId = classId;
        this.f$2 = modifier;
    }

    /**
     * The second argument is never read; the flags passed on are always the constant 1 run through
     * updateChangedFlags, not values from the caller.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Modifier modifier = this.f$2;
        Composer composer = (Composer) obj;
        switch (this.$r8$classId) {
            case 0:
                AuthScreenKt.TrialBanner(modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 1:
                MySegmentsScreenKt.EmptySegments(modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 2:
                TracesScreenKt.ShareCheckerboard(modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                TracesScreenKt.FlyoverVideoCard(modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
