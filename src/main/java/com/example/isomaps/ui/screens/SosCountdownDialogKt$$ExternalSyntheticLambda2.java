/*
 * Returns the current value of the captured State as a boxed Float.
 */
package com.example.isomaps.ui.screens;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

public final /* synthetic */ class SosCountdownDialogKt$$ExternalSyntheticLambda2 implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ State f$0;

    public /* synthetic */ SosCountdownDialogKt$$ExternalSyntheticLambda2(State state, int classId) {
        this.$r8$classId = classId;
        this.f$0 = state;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                // The State value must be a Number, or the cast throws ClassCastException. A
                // Double of 2.5 comes back as 2.5f, and every $r8$classId value takes the same
                // path.
                return Float.valueOf(((Number) this.f$0.getValue()).floatValue());
            default:
                return Float.valueOf(((Number) this.f$0.getValue()).floatValue());
        }
    }
}
