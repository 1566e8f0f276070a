/*
 * Fetches a forecast, route attributes, snow depths and a water-feature count for a GPX track
 * through the injected API interfaces, first thinning the coordinate list to an evenly spaced
 * sample. Forecasts, attributes and water counts are held in in-memory maps keyed by the route's
 * endpoints and point count, each kind with its own TTL; snow depths are not cached. Each fetch
 * returns null when there are fewer than two coordinates, and also on any failure except coroutine
 * cancellation, which is rethrown. Forecast turns the summary flags into an alert list and a
 * seasonal-anomaly view.
 */
package com.example.isomaps.network

import com.example.isomaps.model.RouteAttributesRequest
import com.example.isomaps.model.RouteAttributesResponse
import com.example.isomaps.model.RouteForecastRequest
import com.example.isomaps.model.WaterAlongRequest
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.GpxCoord
import java.time.Instant
import java.time.OffsetDateTime
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.roundToInt

/** Route-based climate / snow / water endpoints. */
object RouteProfileService {

    // ── Result types ──────────────────────────────────────────────────────────

    data class ForecastPoint(
        val distanceKm: Double,
        val tempC: Double,
        val feelsLikeC: Double,
        val humidityPct: Int?,
        val windKmh: Double,
        val weatherCode: Int?,
        val etaMs: Long?,
    )

    /**
     * One kilometre range taken from the response's coverage segments.
     */
    data class CoverageSegment(val fromKm: Double, val toKm: Double)

    /**
     * Built only when the summary's coverage status is "ok"; a missing off_km or off_count becomes
     * 0.
     */
    data class Coverage(
        val offKm: Double,
        val offCount: Int,
        val segments: List<CoverageSegment>,
    )

    data class Forecast(
        val points: List<ForecastPoint>,
        val tempMinC: Double?,
        val tempMaxC: Double?,
        val tempAvgC: Double?,
        val feelsLikeAvgC: Double?,
        val humidityAvgPct: Int?,
        val windMaxKmh: Double?,
        val weatherCode: Int?,
        val isHeatwave: Boolean,
        val isFreezing: Boolean,
        val isStorm: Boolean,
        val isHeavyRain: Boolean,
        val isSnow: Boolean,
        val isDangerousHeat: Boolean,
        val isDangerousChill: Boolean,
        // Seasonal anomaly values (null when not provided).
        val tempAnomalyMaxC: Double?,
        val tempAnomalyMinC: Double?,
        val dayMaxC: Double?,
        val dayMinC: Double?,
        val isUnusuallyHot: Boolean,
        val isVeryHot: Boolean,
        val isWarmSeason: Boolean,
        val isUnusuallyCold: Boolean,
        val isVeryCold: Boolean,
        val coverage: Coverage?,
    ) {
        /** Active climate alerts; within heat and within cold only the most severe one is listed. */
        val alerts: List<ClimateAlert>
            get() = ArrayList<ClimateAlert>().apply {
                // Dangerous heat shuts out heatwave, so at most one heat alert is listed.
                if (isDangerousHeat) add(ClimateAlert.DANGEROUS_HEAT)
                else if (isHeatwave) add(ClimateAlert.HEATWAVE)
                // In the same way, dangerous chill shuts out freezing.
                if (isDangerousChill) add(ClimateAlert.DANGEROUS_CHILL)
                else if (isFreezing) add(ClimateAlert.FREEZING)
                // Storm, heavy rain and snow are independent. The list keeps the order of the add
                // calls, so dangerous heat with storm gives [DANGEROUS_HEAT, STORM].
                if (isStorm) add(ClimateAlert.STORM)
                if (isHeavyRain) add(ClimateAlert.HEAVY_RAIN)
                if (isSnow) add(ClimateAlert.SNOW)
            }

        /**
         * Seasonal anomaly present ⇒ its kind + anomaly °C + absolute °C.
         * The first matching flag wins. Null when none.
         */
        val seasonalAnomaly: Triple<SeasonKind, Double?, Double?>?
            get() = when {
                // Hot branches are checked before cold ones, so a forecast flagged both very hot
                // and very cold reports VERY_HOT. Hot kinds pair the max anomaly with the day
                // maximum, and cold kinds pair the min anomaly with the day minimum.
                isVeryHot -> Triple(SeasonKind.VERY_HOT, tempAnomalyMaxC, dayMaxC)
                isUnusuallyHot -> Triple(SeasonKind.HOT, tempAnomalyMaxC, dayMaxC)
                isWarmSeason -> Triple(SeasonKind.WARM, tempAnomalyMaxC, dayMaxC)
                isVeryCold -> Triple(SeasonKind.VERY_COLD, tempAnomalyMinC, dayMinC)
                isUnusuallyCold -> Triple(SeasonKind.COLD, tempAnomalyMinC, dayMinC)
                else -> null
            }
    }

    /**
     * at is the wall-clock time in milliseconds when the value was stored.
     */
    private data class CacheEntry<T>(val at: Long, val value: T)
    /**
     * No entry is ever removed. A stale entry stays in the map until the same key is written
     * again.
     */
    private val forecastCache = HashMap<String, CacheEntry<Forecast>>()
    private val waterCache = HashMap<String, CacheEntry<Int>>()
    private val attrsCache = HashMap<String, CacheEntry<RouteAttributesResponse>>()
    /**
     * One lock guards all three HashMaps, because a plain HashMap can't be read and written from
     * several threads at once.
     */
    private val cacheLock = Any()

    private fun <T> cacheGet(map: HashMap<String, CacheEntry<T>>, key: String, ttlMs: Long): T? =
        synchronized(cacheLock) {
            /**
             * A value is a hit only while its age is below the TTL. With at=0 and ttl=600000, a
             * read at 599999 hits and a read at 600000 misses.
             */
            map[key]?.takeIf { System.currentTimeMillis() - it.at < ttlMs }?.value
        }

    private fun <T> cachePut(map: HashMap<String, CacheEntry<T>>, key: String, value: T) =
        synchronized(cacheLock) {
            // Stamps the current time and replaces any earlier entry under the key.
            map[key] = CacheEntry(System.currentTimeMillis(), value)
        }

    // ── Route forecast ────────────────────────────────────────────────────────

    suspend fun fetchForecast(
        api: RouteForecastApi,
        coords: List<GpxCoord>,
        start: Instant,
        speedKmh: Double,
        unit: String,
        maxPoints: Int = 200,
    ): Forecast? {
        // Returns null without touching the cache or the network.
        if (coords.size < 2) return null
        val geom = geomKey(coords)
        // 10 min TTL; the start time is bucketed to 10 minutes in the key.
        val key = "$geom|${start.epochSecond / 600}|$speedKmh|$unit"
        // Keys combine geometry, start bucket, speed and unit. Start times at epoch seconds 1200
        // and 1799 both fall in bucket 2, so they share an entry.
        cacheGet(forecastCache, key, 10 * 60 * 1000L)?.let { return it }

        // Up to maxPoints evenly sampled points.
        val target = maxPoints.coerceAtMost(coords.size)
        // Points are sent as lon, lat, unlike the attribute and water requests. With maxPoints 200
        // and 50 coordinates, all 50 are sent once each.
        val points = List(target) { i ->
            val c = coords[sampleIdx(coords.size, target, i)]
            listOf(c.lon, c.lat)
        }
        // Any failure but cancellation, including a parse error, is logged and yields null; nothing
        // is cached for it.
        return runCatching {
            // The start time is sent in Instant's ISO-8601 text form.
            val resp = api.routeForecast(RouteForecastRequest(points, start.toString(), speedKmh, unit))
            // Points with no temperature or no wind are dropped, and feels-like falls back to
            // temperature. An unparsable eta becomes null instead of failing the whole call.
            val pts = resp.points.mapNotNull { p ->
                val t = p.temp_c ?: return@mapNotNull null
                val w = p.wind_kmh ?: return@mapNotNull null
                ForecastPoint(
                    distanceKm = p.distance_from_start_km,
                    tempC = t,
                    feelsLikeC = p.feels_like_c ?: t,
                    humidityPct = p.humidity_pct,
                    windKmh = w,
                    weatherCode = p.weather_code,
                    etaMs = p.eta?.let { runCatching { OffsetDateTime.parse(it).toInstant().toEpochMilli() }.getOrNull() },
                )
            }.sortedBy { it.distanceKm }
            // Leaving the runCatching block with null means nothing is cached, so the next call
            // asks the API again.
            if (pts.isEmpty()) return@runCatching null
            // A missing summary still gives a Forecast: the aggregates are null and every flag is
            // false.
            val s = resp.summary
            val cv = s?.coverage?.takeIf { it.status == "ok" }?.let { rc ->
                Coverage(
                    rc.off_km ?: 0.0, rc.off_count ?: 0,
                    rc.segments.map { CoverageSegment(it.from_km, it.to_km) },
                )
            }
            Forecast(
                pts, s?.temp_min_c, s?.temp_max_c, s?.temp_avg_c, s?.feels_like_avg_c,
                s?.humidity_avg_pct, s?.wind_max_kmh, s?.weather_code,
                s?.is_heatwave ?: false, s?.is_freezing ?: false, s?.is_storm ?: false,
                s?.is_heavy_rain ?: false, s?.is_snow ?: false,
                s?.is_dangerous_heat ?: false, s?.is_dangerous_chill ?: false,
                s?.temp_anomaly_max_c, s?.temp_anomaly_min_c, s?.temp_day_max_c, s?.temp_day_min_c,
                s?.is_unusually_hot ?: false, s?.is_very_hot ?: false, s?.is_warm_season ?: false,
                s?.is_unusually_cold ?: false, s?.is_very_cold ?: false, cv,
            ).also { cachePut(forecastCache, key, it) }
        }.onFailure { if (it is CancellationException) throw it; AppLog.w("RouteForecast", "route-forecast failed: ${it.message}") }.getOrNull()
    }

    // ── Route attributes ──────────────────────────────────────────────────────

    /** Route attributes for up to 400 evenly sampled points; null unless the status is "ok". */
    suspend fun fetchRouteAttributes(
        api: RouteAttributesApi,
        coords: List<GpxCoord>,
        cycling: Boolean,
    ): RouteAttributesResponse? {
        // Too few coordinates give null before any cache or network work.
        if (coords.size < 2) return null
        // The cycling flag is in the key so the bicycle and pedestrian profiles are cached apart.
        val key = "${geomKey(coords)}|$cycling"
        // 1 h TTL.
        cacheGet(attrsCache, key, 60 * 60 * 1000L)?.let { return it }

        val n = 400
        val target = n.coerceAtMost(coords.size)
        val pts = (0 until target).map { i ->
            val c = coords[sampleIdx(coords.size, target, i)]
            // Points go out as lat, lon.
            listOf(c.lat, c.lon)
        }
        return try {
            // A non-"ok" status returns null and is not cached, so a later call retries.
            api.routeAttributes(
                "API_KEY_PLACEHOLDER",
                RouteAttributesRequest(pts, if (cycling) "bicycle" else "pedestrian"),
            ).takeIf { it.status == "ok" }?.also { cachePut(attrsCache, key, it) }
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working. Every other exception is logged and
            // becomes null.
            throw e
        } catch (e: Exception) {
            AppLog.w("RouteAttributes", "route-attributes failed: ${e.message}")
            null
        }
    }

    // ── Snow path ─────────────────────────────────────────────────────────────

    /** Snow depth per sampled route point. Fail-soft: null if unavailable. */
    suspend fun fetchSnowDepths(
        api: SnowPathApi,
        coords: List<GpxCoord>,
        horizon: Int = 0,
        region: String = "alps",
        maxPoints: Int = 200,
    ): List<Double>? {
        // Snow depths bypass the cache and are fetched on every call.
        if (coords.size < 2) return null
        val target = maxPoints.coerceAtMost(coords.size)
        // Each pair is "lon,lat" with six decimals, and pairs are joined by "|". Locale.US forces
        // a decimal point on any device locale, so lon 7.5 and lat 46 give "7.500000,46.000000".
        val path = (0 until target).joinToString("|") { i ->
            val c = coords[sampleIdx(coords.size, target, i)]
            "%.6f,%.6f".format(Locale.US, c.lon, c.lat)
        }
        return runCatching {
            val fc = api.snowPath(path, horizon, region, "API_KEY_PLACEHOLDER")
            // One depth per returned feature, in feature order. The count is not checked against
            // the number of points sent.
            fc.features.map { it.properties.snowDepth }
        }.onFailure { if (it is CancellationException) throw it; AppLog.w("SnowPath", "snow/path failed: ${it.message}") }.getOrNull()
    }

    // ── Water along: count using up to 200 sampled points ─────────────────────

    suspend fun fetchWaterCount(api: WaterAlongApi, coords: List<GpxCoord>): Int? {
        if (coords.size < 2) return null
        // The key is the geometry alone, since the request carries no other parameters.
        val key = geomKey(coords)
        // 30 min TTL.
        cacheGet(waterCache, key, 30 * 60 * 1000L)?.let { return it as? Int }

        val n = 200
        val target = n.coerceAtMost(coords.size)
        val pts = (0 until target).map { i ->
            val c = coords[sampleIdx(coords.size, target, i)]
            // Up to 200 points, in lat, lon order.
            listOf(c.lat, c.lon)
        }
        return try {
            // Only a count that was returned successfully is cached, for 30 minutes.
            api.waterAlong("API_KEY_PLACEHOLDER", WaterAlongRequest(pts)).count
                .also { cachePut(waterCache, key, it) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.w("WaterAlong", "water-along failed: ${e.message}")
            null
        }
    }

    // ── Climate alert condition ────────────────────────────────────────────────

    /**
     * Severe-alert conditions, most severe first within heat and within cold.
     * The seasonal anomaly is handled separately via [Forecast.seasonalAnomaly].
     */
    enum class ClimateAlert { DANGEROUS_HEAT, HEATWAVE, DANGEROUS_CHILL, FREEZING, STORM, HEAVY_RAIN, SNOW }

    /** Seasonal anomaly kinds (see [Forecast.seasonalAnomaly]). */
    enum class SeasonKind { VERY_HOT, HOT, WARM, COLD, VERY_COLD }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun geomKey(coords: List<GpxCoord>): String {
        // The key uses only the endpoints, rounded to five decimals, and the point count, so
        // routes that differ only in their middle points share a key. Callers must pass a
        // non-empty list, and they check for at least two points before calling.
        val s = coords.first()
        val e = coords.last()
        return "%.5f,%.5f|%.5f,%.5f|%d".format(Locale.US, s.lat, s.lon, e.lat, e.lon, coords.size)
    }

    /**
     * Maps sample j linearly from 0..m-1 onto 0..n-1 and rounds, so the first and last points are
     * always kept. With n=1000 and m=200, j=1 gives 999/199≈5.02, which rounds to 5, and j=199
     * gives 999. When m equals n each index maps to itself.
     */
    private fun sampleIdx(n: Int, m: Int, j: Int): Int =
        if (m <= 1) 0 else ((j.toDouble() * (n - 1)) / (m - 1)).roundToInt()
}
