/*
 * Hands a captured list to a captured one-argument callback when invoked, and always returns Unit.
 * $r8$classId picks the body: case 0 calls the callback directly, while any other value first
 * checks the callback for null and does nothing if it is null.
 */
package com.example.isomaps.ui.screens;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final /* synthetic */ class LiveTrackingSheetKt$$ExternalSyntheticLambda3 implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Function1 f$0;
    public final /* synthetic */ List f$1;

    /**
     * The arguments arrive as (classId, list, callback) but are stored with the callback in f$0
     * and the list in f$1.
     */
    public /* synthetic */ LiveTrackingSheetKt$$ExternalSyntheticLambda3(int classId, List list, Function1 callback) {
        this.$r8$classId = classId;
        this.f$0 = callback;
        this.f$1 = list;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        List list = this.f$1;
        Function1 callback = this.f$0;
        // Variant 0 has a non-null callback; the other skips a null one.
        switch (this.$r8$classId) {
            case 0:
                callback.invoke(list);
                return unit;
            default:
                if (callback != null) {
                    callback.invoke(list);
                }
                return unit;
        }
    }
}
