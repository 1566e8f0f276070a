/*
 * Holds three adjustable settings as StateFlows with defaults: enforcePremiumStatsMode "off",
 * traceDrawMaxM 30000 and mapRasterMaxRamMb 0. Each underscore field and its public twin are the
 * same MutableStateFlow, so a value set through either is seen by collectors of both.
 */
package com.example.isomaps.manager;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class RemoteFlags {
    public static final MutableStateFlow<String> _enforcePremiumStatsMode;
    public static final MutableStateFlow<Integer> _mapRasterMaxRamMb;
    public static final MutableStateFlow<Integer> _traceDrawMaxM;
    public static final MutableStateFlow<String> enforcePremiumStatsMode;
    public static final MutableStateFlow<Integer> mapRasterMaxRamMb;
    public static final MutableStateFlow<Integer> traceDrawMaxM;

    static {
        MutableStateFlow<String> MutableStateFlow = StateFlowKt.MutableStateFlow("off");
        _enforcePremiumStatsMode = MutableStateFlow;
        enforcePremiumStatsMode = MutableStateFlow;
        MutableStateFlow<Integer> MutableStateFlow2 = StateFlowKt.MutableStateFlow(30000);
        _traceDrawMaxM = MutableStateFlow2;
        traceDrawMaxM = MutableStateFlow2;
        MutableStateFlow<Integer> MutableStateFlow3 = StateFlowKt.MutableStateFlow(0);
        _mapRasterMaxRamMb = MutableStateFlow3;
        mapRasterMaxRamMb = MutableStateFlow3;
    }
}
