/*
 * Holds static metric definitions keyed by metric id. Each one pairs a display label and unit with
 * a third descriptor string, and the fallback table merges a fixed list with the app-side table.
 */
package com.example.isomaps.util;

import com.example.isomaps.model.MetricDef;

import java.util.Collections;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class LiveMetricFormatterKt {
    /**
     * Holds only temperature, and singletonMap makes it immutable.
     */
    public static final Map APP_SIDE_METRIC_DEFS;
    public static final Map FALLBACK_METRIC_DEFS;

    static {
        APP_SIDE_METRIC_DEFS = Collections.singletonMap("temperature", new MetricDef("Temp\u00e9rature", "\u00b0C", "temperature"));
        // plus returns a new map in which right-hand entries win on duplicate keys. No keys
        // overlap here, so the result holds 18 entries with temperature last. Several ids share a
        // unit but differ in the third string, for example speed in m/s with speed_kmh.
        FALLBACK_METRIC_DEFS = MapsKt.plus(MapsKt.mapOf(new Pair("duration", new MetricDef("Temps", "s", "duration")), new Pair("distance", new MetricDef("Distance", "m", "distance")), new Pair("speed", new MetricDef("Vitesse", "m/s", "speed_kmh")), new Pair("avg_speed", new MetricDef("Vit. moy.", "m/s", "speed_kmh")), new Pair("max_speed", new MetricDef("Vit. max", "m/s", "speed_kmh")), new Pair("pace", new MetricDef("Allure", "s/km", "pace_min_km")), new Pair("avg_pace", new MetricDef("Allure moy.", "s/km", "pace_min_km")), new Pair("pace_swim", new MetricDef("Allure", "s/100m", "pace_min_100m")), new Pair("avg_pace_swim", new MetricDef("Allure moy.", "s/100m", "pace_min_100m")), new Pair("elevation_gain", new MetricDef("D+", "m", "int")), new Pair("elevation_loss", new MetricDef("D-", "m", "int")), new Pair("altitude", new MetricDef("Altitude", "m", "int")), new Pair("slope", new MetricDef("Pente", "%", "decimal1")), new Pair("heart_rate", new MetricDef("FC", "bpm", "int")), new Pair("cadence_rpm", new MetricDef("Cadence", "rpm", "int")), new Pair("cadence_spm", new MetricDef("Cadence", "spm", "int")), new Pair("power", new MetricDef("Puissance", "W", "int"))), APP_SIDE_METRIC_DEFS);
    }

    /**
     * Returns the same map instance on each call, not a copy.
     */
    public static final Map getFALLBACK_METRIC_DEFS() {
        return FALLBACK_METRIC_DEFS;
    }
}
