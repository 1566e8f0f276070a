/*
 * Restart lambda for the StatsHeatmapCard composable. It captures the heatmap source string, the
 * bounding box, the callback and the changed mask. When Compose invokes it with a Composer, it
 * calls StatsHeatmapCard again with those captured values.
 */
package com.example.isomaps.ui.screens;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import com.example.isomaps.ui.util.StatsBBox;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class StatsHeatmapCardKt$$ExternalSyntheticLambda4 implements Function2 {
    /**
     * Chooses the switch branch in invoke; each branch makes the same StatsHeatmapCard call.
     */
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ String f$0;
    public final /* synthetic */ StatsBBox f$1;
    public final /* synthetic */ Function0 f$2;
    public final /* synthetic */ int f$3;

    public /* synthetic */ StatsHeatmapCardKt$$ExternalSyntheticLambda4(String heatmapSource, StatsBBox bbox, Function0 callback, int changed, int classId) {
        this.$r8$classId = classId;
        this.f$0 = heatmapSource;
        this.f$1 = bbox;
        this.f$2 = callback;
        this.f$3 = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        switch (this.$r8$classId) {
            case 0:
                // The captured mask is ORed with 1 and passed through updateChangedFlags before it
                // is handed on, so the recomposed call gets a mask derived from the original
                // call's flags.
                StatsHeatmapCardKt.StatsHeatmapCard(this.f$0, this.f$1, this.f$2, composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.f$3 | 1));
                return Unit.INSTANCE;
            default:
                StatsHeatmapCardKt.StatsHeatmapCard(this.f$0, this.f$1, this.f$2, composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.f$3 | 1));
                return Unit.INSTANCE;
        }
    }
}
