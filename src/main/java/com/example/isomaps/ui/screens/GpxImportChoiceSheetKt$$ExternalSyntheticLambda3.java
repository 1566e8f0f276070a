/*
 * Re-runs AuthScreenKt.ActionCard_OadGlvw with the three strings, long and callback captured at
 * construction, handing it the Composer passed to invoke. Of the two stored ints, f$6 gets its
 * lowest bit forced on and then goes through updateChangedFlags, while f$7 is passed through
 * unchanged.
 */
package com.example.isomaps.ui.screens;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class GpxImportChoiceSheetKt$$ExternalSyntheticLambda3 implements Function2 {
    public final /* synthetic */ String f$0;
    public final /* synthetic */ long f$1;
    public final /* synthetic */ String f$2;
    public final /* synthetic */ String f$3;
    public final /* synthetic */ Function0 f$4;
    public final /* synthetic */ int f$6;
    public final /* synthetic */ int f$7;

    public /* synthetic */ GpxImportChoiceSheetKt$$ExternalSyntheticLambda3(String str, long j, String str2, String str3, Function0 function0, int i, int i2) {
        this.f$0 = str;
        this.f$1 = j;
        this.f$2 = str2;
        this.f$3 = str3;
        this.f$4 = function0;
        this.f$6 = i;
        this.f$7 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Worked example: an f$6 of 6 becomes 7 before updateChangedFlags, and an odd value stays
        // the same. The second invoke argument is never read.
        int i2 = AnchoredGroupPath.updateChangedFlags(this.f$6 | 1);
        AuthScreenKt.ActionCard_OadGlvw(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, composer, i2, this.f$7);
        return Unit.INSTANCE;
    }
}
