package com.example.isomaps.manager;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowImpl;

/**
 * Each flag starts from a local default: stats mode "off", trace limit 30000 and raster RAM limit
 * 0. Each public field is the same flow object as its underscored twin.
 */
public abstract class RemoteFlags {
    public static final StateFlowImpl _enforcePremiumStatsMode;
    public static final StateFlowImpl _mapRasterMaxRamMb;
    public static final StateFlowImpl _traceDrawMaxM;
    public static final StateFlowImpl enforcePremiumStatsMode;
    public static final StateFlowImpl mapRasterMaxRamMb;
    public static final StateFlowImpl traceDrawMaxM;

    static {
        StateFlowImpl MutableStateFlow = FlowKt.MutableStateFlow("off");
        _enforcePremiumStatsMode = MutableStateFlow;
        enforcePremiumStatsMode = MutableStateFlow;
        StateFlowImpl MutableStateFlow2 = FlowKt.MutableStateFlow(30000);
        _traceDrawMaxM = MutableStateFlow2;
        traceDrawMaxM = MutableStateFlow2;
        StateFlowImpl MutableStateFlow3 = FlowKt.MutableStateFlow(0);
        _mapRasterMaxRamMb = MutableStateFlow3;
        mapRasterMaxRamMb = MutableStateFlow3;
    }
}
