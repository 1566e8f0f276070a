/*
 * Comparator that orders SportSlice objects by share, largest share first.
 */
package com.example.isomaps.ui.util;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Tri décroissant des tranches de sport selon leur part.
 */
public final class StatsAggregator$computeSports$$inlined$sortedByDescending$1 implements Comparator {
    public final int classId;

    public StatsAggregator$computeSports$$inlined$sortedByDescending$1(int classId) {
        this.classId = classId;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Both branches compute the same order, so classId has no effect on the result.
        switch (this.classId) {
            case 0 -> {
                // o2 is passed first to reverse the natural order: with shares 0.5 and 0.2,
                // comparing the 0.2 slice to the 0.5 slice gives a positive result, which puts the
                // 0.2 slice after it.
                return ComparisonsKt.compareValues(((SportSlice) o2).getShare(), ((SportSlice) o1).getShare());
            }
            default -> {
                return ComparisonsKt.compareValues(((SportSlice) o2).getShare(), ((SportSlice) o1).getShare());
            }
        }
    }
}
