/*
 * Restart lambda that re-runs SearchSeriesPager with a captured query, page index, change callback
 * and modifier when Compose calls it with a Composer and an int. All three switch branches make
 * the same call, so classId does not change what runs. Each call returns Unit.
 */
package com.example.isomaps.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SearchSeriesPagerLambda implements Function2 {

    public final int classId;
    public final String query;
    public final int pageIndex;
    public final Function1 onQueryChange;
    public final Modifier modifier;
    /**
     * Change mask from the original call, reused on every restart rather than recomputed.
     */
    public final int changed;

    public SearchSeriesPagerLambda(String query, int pageIndex, Function1 onQueryChange, Modifier modifier, int changed, int classId) {
        this.classId = classId;
        this.query = query;
        this.pageIndex = pageIndex;
        this.onQueryChange = onQueryChange;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                // The Integer argument is only null-checked by the getClass call; its value does
                // not feed into the call.
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // ORing in 1 sets the lowest bit of the captured mask, and updateChangedFlags
                // adjusts the per-parameter flags before they go back into SearchSeriesPager, as
                // the Compose runtime expects for a restarted call.
                SearchSeriesPagerKt.SearchSeriesPager(this.query, this.pageIndex, this.onQueryChange, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                SearchSeriesPagerKt.SearchSeriesPager(this.query, this.pageIndex, this.onQueryChange, this.modifier, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                SearchSeriesPagerKt.SearchSeriesPager(this.query, this.pageIndex, this.onQueryChange, this.modifier, composer3, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
