package com.example.isomaps.util;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt__ComparisonsKt;

/**
 * Orders tiles by ascending distanceM, so the nearest tile comes first.
 */
public final class ReliefAR$anneaux$$inlined$sortedBy$1 implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt__ComparisonsKt.compareValues(((ReliefAR$TuileRelief) a).distanceM, ((ReliefAR$TuileRelief) b).distanceM);
    }
}
