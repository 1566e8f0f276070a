package com.example.isomaps.util

import androidx.compose.ui.graphics.Color
import com.example.isomaps.model.LatLng

/*
 * Names under which the rest of the app calls helpers that R8 had merged or lifted into the
 * util facades (FaIconKt, WeatherUtilsKt): the calls keep their names, the bodies stay where
 * they are.
 */

/** Gradient tier (-1..5) of a slope in percent; the body is buildGradientProfile's tierFor. */
fun tierFor(slope: Double): Int = buildGradientProfileTierFor(slope)

/** Douglas-Peucker simplification of a drawn trace at 30 m (simplifyGeo's run). */
fun simplifyGeo(points: List<LatLng>): List<LatLng> = simplifyGeoRun(points)

/** Map layers whose features a tap on a personal segment hits. */
val segmentTapLayers: Array<String>
    get() = tapLayersUser

/** Translucent colour of gradient tiers 1 to 5, null for the others. */
fun gradientTierColor(tier: Int): Color? = WeatherUtilsKt.gradientTierColorValue(tier)?.let { Color(it.toULong()) }

/** Emoji of a WMO weather code; empty for null and unknown codes. */
fun weatherCodeEmoji(code: Int?): String = WeatherUtilsKt.weatherCodeEmoji(code)

/** Display definitions of the live metrics, by metric id (LiveMetricFormatterKt). */
@Suppress("UNCHECKED_CAST")
val FALLBACK_METRIC_DEFS: Map<String, com.example.isomaps.model.MetricDef>
    get() = LiveMetricFormatterKt.FALLBACK_METRIC_DEFS as Map<String, com.example.isomaps.model.MetricDef>

/** Same rule as canUsePremium(user): a paid subscription or a running trial. */
fun com.example.isomaps.model.User.canUsePremium(): Boolean = canUsePremium(this)

/** hasNetwork(context) called on the context. */
fun android.content.Context.hasNetwork(): Boolean = hasNetwork(this)

/**
 * A raster-dem source from TileJSON values ("tilejson", "tiles", "minzoom", "maxzoom",
 * "encoding"), as the stock RasterDemSource(id, TileSet, tileSize) builds it.
 */
fun rasterDemSourceOf(id: String, values: Map<String, Any>, tileSize: Int): org.maplibre.android.style.sources.RasterDemSource {
    @Suppress("UNCHECKED_CAST")
    val tiles = when (val t = values["tiles"]) {
        is Array<*> -> t.map { it.toString() }
        is List<*> -> t.map { it.toString() }
        else -> emptyList()
    }
    val tileSet = org.maplibre.android.style.sources.TileSet(values["tilejson"]?.toString() ?: "2.1.0", *tiles.toTypedArray())
    (values["minzoom"] as? Number)?.let { tileSet.minZoom = it.toFloat() }
    (values["maxzoom"] as? Number)?.let { tileSet.maxZoom = it.toFloat() }
    (values["encoding"] as? String)?.let { tileSet.encoding = it }
    return org.maplibre.android.style.sources.RasterDemSource(id, tileSet, tileSize)
}

/*
 * Style callbacks that R8 had named after NavRouteLayer: RouteStyleCleaner with its variant
 * (0 navigation route, 1 GPX cursor, 2 GPX trace and ends, other: segment highlight).
 */
typealias `NavRouteLayer$$ExternalSyntheticLambda1` = RouteStyleCleaner
typealias NavRouteLayerLambda1 = RouteStyleCleaner
typealias NavRouteLayerExternalSyntheticLambda1 = RouteStyleCleaner
typealias NavRouteLayerStyleCallback = RouteStyleCleaner

/** Segment highlight (0) or waypoint handles (other) drawn once the style is loaded. */
typealias SegmentHighlightStyleCallback = `SegmentHighlightLayer$$ExternalSyntheticLambda0`

/** The enqueue coroutine under the names R8 gave it. */
typealias `TelemetryClient$enqueue$1` = TelemetryClientEnqueueCoroutine
typealias TelemetryClientEnqueue1 = TelemetryClientEnqueueCoroutine
