/*
 * Builds a navigable route from a hike's points. It thins the points, sends them to a follow-route
 * service in bicycle mode, and parses the reply into parallel shape arrays, maneuvers, an
 * elevation profile and a gradient profile, which it publishes as one NavigationState through a
 * StateFlow. A reroute sends the current position plus the untravelled part of the stored shape
 * back through the same call and parser, which replaces all route data. Rerouting needs a loaded
 * route, because it returns false while the shape arrays are empty.
 */
package com.example.isomaps.manager

import com.example.isomaps.model.FollowRouteRequest
import com.example.isomaps.model.FollowRouteResult
import com.example.isomaps.model.GradientSegment
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.ManeuverType
import com.example.isomaps.model.NavigationState
import com.example.isomaps.model.RouteElevationPoint
import com.example.isomaps.model.RouteManeuver
import com.example.isomaps.network.FollowRouteApi
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.haversineMeters
import com.example.isomaps.util.tierFor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class RouteNavigationManager(private val followRouteApi: FollowRouteApi) {
    /**
     * Each successful parse replaces this value with a whole new NavigationState. The reroute
     * paths only copy it to change isRerouting.
     */
    internal val _state = MutableStateFlow(NavigationState())
    val state: StateFlow<NavigationState> = _state

    // Raw route shape data (parallel arrays)
    internal var routeLats: List<Double> = emptyList()
    internal var routeLons: List<Double> = emptyList()
    internal var routeAlts: List<Double> = emptyList()
    /**
     * Entry i is the fourth coordinate value of shape point i, or 0.0 when the service sends fewer
     * values. Maneuver start distances and the gradient profile both come from this list.
     */
    internal var routeCumulDist: List<Double> = emptyList()

    // Parsed maneuvers
    internal var maneuvers: List<RouteManeuver> = emptyList()

    // Reroute tracking
    internal var consecutiveReroutes = 0
    internal val rerouteThrottleMs = 30_000L
    internal val maxConsecutiveReroutes = 3
    /**
     * Holds wall-clock milliseconds, set at the start of every reroute attempt, whether or not the
     * attempt succeeds.
     */
    internal var lastRerouteTime = 0L

    // Movement bearing tracking
    internal var prevLat: Double? = null
    internal var prevLon: Double? = null
    internal var movementBearing: Double? = null

    /**
     * Returns true only when the service call and parsing both finish without throwing. With fewer
     * than two points it returns false and makes no request.
     */
    suspend fun loadRoute(hikePoints: List<HikePoint>): Boolean {
        if (hikePoints.size < 2) return false

        // Downsample to ~25 m between consecutive points
        val shapePoints: List<List<Double>> = if (hikePoints.size < 2) {
            hikePoints.map { listOf(it.lat, it.lon) }
        } else {
            val sampled = mutableListOf<List<Double>>()
            sampled.add(listOf(hikePoints[0].lat, hikePoints[0].lon))
            var accumulated = 0.0
            // Distance is summed along the path since the last kept point. With points 10 m apart,
            // the running totals are 10, 20, 30, so the third point is kept and the total resets.
            // The final point is always kept.
            for (i in 1 until hikePoints.size) {
                accumulated += haversineMeters(
                    hikePoints[i - 1].lat, hikePoints[i - 1].lon,
                    hikePoints[i].lat, hikePoints[i].lon
                )
                if (accumulated >= 25.0 || i == hikePoints.size - 1) {
                    sampled.add(listOf(hikePoints[i].lat, hikePoints[i].lon))
                    accumulated = 0.0
                }
            }
            sampled
        }
        AppLog.d("ROUTE_NAV", "Sending ${shapePoints.size} points to follow-route API")

        // An exception thrown inside parseResult is also caught here, and this method then reports
        // false.
        return try {
            val request = FollowRouteRequest(shapePoints, "bicycle")
            val response = followRouteApi.followRoute("YOUR_FOLLOW_ROUTE_API_KEY", request)
            parseResult(response.result)
            true
        } catch (e: Exception) {
            AppLog.e("ROUTE_NAV", "follow-route failed: ${e.message}")
            false
        }
    }

    private fun parseResult(result: FollowRouteResult) {
        val geometryCoords = result.geometry.coordinates
        // Each coordinate is ordered longitude, latitude, then optional altitude and cumulative
        // distance.
        routeLons = geometryCoords.map { it[0] }
        routeLats = geometryCoords.map { it[1] }
        routeAlts = geometryCoords.map { if (it.size > 2) it[2] else 0.0 }
        routeCumulDist = geometryCoords.map { if (it.size > 3) it[3] else 0.0 }

        val elevationPoints = geometryCoords.indices.map { i ->
            RouteElevationPoint(distance = routeCumulDist[i], elevation = routeAlts[i])
        }

        // Gradient profile: sample every 50 m, median-smooth the grades, group consecutive samples by tier
        var gradientSegments: List<GradientSegment> = emptyList()
        // The gradient profile is only built for routes of at least 100 m. Otherwise an empty list
        // is published.
        if (routeCumulDist.size == routeAlts.size && routeCumulDist.size >= 2) {
            val totalDist = routeCumulDist.last()
            if (totalDist >= 100.0) {
                val samples = mutableListOf<Pair<Double, Double>>()
                // For each 50 m mark, this takes the first point that reaches it. The mark
                // advances by only 50 per taken point, so a long gap makes it lag. With distances
                // 0, 120 and 130, all three points are sampled, because the marks are 0, 50 and
                // 100.
                var nextSample = 0.0
                for (i in routeCumulDist.indices) {
                    if (routeCumulDist[i] >= nextSample) {
                        samples.add(routeCumulDist[i] to routeAlts[i])
                        nextSample += 50.0
                    }
                }
                // The route end is added unless the last sample already lies within 10 m of it.
                if ((samples.lastOrNull()?.first ?: 0.0) < totalDist - 10.0) {
                    samples.add(totalDist to routeAlts.last())
                }
                if (samples.size >= 3) {
                    // The leading 0.0 is a placeholder. grades[i] is the percent grade from sample
                    // i-1 to sample i, so a 5 m rise over 50 m gives 10.0.
                    val grades = mutableListOf(0.0)
                    for (i in 1 until samples.size) {
                        val dx = samples[i].first - samples[i - 1].first
                        val dy = samples[i].second - samples[i - 1].second
                        grades.add(if (dx > 0.0) dy / dx * 100.0 else 0.0)
                    }
                    // 3-point median filter
                    val smoothed = ArrayList(grades)
                    // The first and last grades keep their raw values. The raw run 2, 15, 3 makes
                    // the middle value 3.
                    for (i in 1 until grades.size - 1) {
                        smoothed[i] = listOf(grades[i - 1], grades[i], grades[i + 1]).sorted()[1]
                    }
                    val segments = mutableListOf<GradientSegment>()
                    // smoothed[0] is always the 0.0 placeholder, so the first tier is the tier of
                    // a flat grade.
                    var currentTier = tierFor(smoothed[0])
                    var segStart = 0
                    for (i in 1 until samples.size) {
                        val tier = tierFor(smoothed[i])
                        if (tier != currentTier || i == samples.size - 1) {
                            // On a tier change the segment ends at the previous sample, where the
                            // next segment begins. The final sample
                            // joins the current segment even if its tier differs.
                            val segEnd = if (i == samples.size - 1) i else i - 1
                            val startKm = samples[segStart].first / 1000.0
                            val endKm = samples[segEnd].first / 1000.0
                            // grades[j] is the stretch ending at sample j, so the segment's
                            // stretches are segStart + 1 to segEnd.
                            val avgGrade = smoothed.subList(segStart + 1, segEnd + 1).average()
                            // When the tier changes right after segStart, segEnd equals segStart.
                            // That range is skipped here, along with the NaN average of its empty
                            // grade list.
                            if (endKm > startKm) {
                                segments.add(GradientSegment(startKm, endKm, avgGrade, null, currentTier))
                            }
                            // Consecutive segments share their boundary sample.
                            segStart = segEnd
                            currentTier = tier
                        }
                    }
                    gradientSegments = segments
                }
            }
        }

        // A maneuver is dropped when fromValhalla gives null for its type. A begin index outside
        // the shape gives a start distance of 0.0.
        maneuvers = result.maneuvers.mapNotNull { m ->
            val type = ManeuverType.fromValhalla(m.type) ?: return@mapNotNull null
            val startDist = if (m.beginShapeIndex in routeCumulDist.indices)
                routeCumulDist[m.beginShapeIndex] else 0.0
            RouteManeuver(
                maneuverType = type,
                instruction = m.instruction ?: "",
                distanceFromStart = startDist,
                beginShapeIndex = m.beginShapeIndex,
                endShapeIndex = m.endShapeIndex,
                roundaboutExitCount = m.roundaboutExitCount
            )
        }

        val totalDistance = result.distance
        // This is null when fewer than two maneuvers survive. In that case the distance to the
        // maneuver is 0.0.
        val firstUpcoming = maneuvers.getOrNull(1)  // skip "Start"
        val distToFirst = maneuvers.getOrNull(1)?.distanceFromStart ?: 0.0

        // Fields not listed here take NavigationState's defaults, so a reroute's isRerouting and
        // distanceCovered values do not carry over.
        _state.value = NavigationState(
            isActive = true,
            currentManeuver = firstUpcoming,
            distanceToManeuver = distToFirst,
            totalRouteDistance = totalDistance,
            routeElevationProfile = elevationPoints,
            gradientProfile = gradientSegments
        )

        // This resets on every successful parse, including the one at the end of a reroute.
        consecutiveReroutes = 0
        AppLog.d("ROUTE_NAV", "Route loaded: ${result.distance}m, ${maneuvers.size} maneuvers, ${elevationPoints.size} elevation pts")
    }

    suspend fun reroute(currentLat: Double, currentLon: Double): Boolean {
        if (routeLats.isEmpty()) return false

        // isRerouting is set before the request. A successful parse replaces it with the default
        // state, and the failure branch clears it explicitly.
        _state.value = _state.value.copy(isRerouting = true)
        lastRerouteTime = System.currentTimeMillis()
        consecutiveReroutes++

        // Use only remaining points ahead
        val coveredDist = _state.value.distanceCovered
        val remainingIdx = (routeLats.indices).filter { i -> routeCumulDist[i] > coveredDist }
        val remainingPoints = remainingIdx.map { i -> listOf(routeLats[i], routeLons[i]) }

        val allPoints = mutableListOf<List<Double>>()
        // Start from current position
        allPoints.add(listOf(currentLat, currentLon))
        // Add remaining route points, keeping every step-th one
        val step = maxOf(1, remainingPoints.size / 1000)
        for (i in remainingPoints.indices step step) {
            allPoints.add(remainingPoints[i])
        }
        // Always include the last point
        if (remainingPoints.isNotEmpty() && allPoints.last() != remainingPoints.last()) {
            allPoints.add(remainingPoints.last())
        }

        return try {
            val request = FollowRouteRequest(allPoints, "bicycle")
            val response = followRouteApi.followRoute("YOUR_FOLLOW_ROUTE_API_KEY", request)
            parseResult(response.result)
            AppLog.d("ROUTE_NAV", "Reroute successful (attempt $consecutiveReroutes)")
            true
        } catch (e: Exception) {
            AppLog.e("ROUTE_NAV", "Reroute failed: ${e.message}")
            // On failure, only the flag is cleared. The attempt still counts in
            // consecutiveReroutes and lastRerouteTime.
            _state.value = _state.value.copy(isRerouting = false)
            false
        }
    }

    /** Marks a reroute as under way, so further off-route fixes don't start another one. */
    fun markRerouteStart() {
        _state.value = _state.value.copy(isRerouting = true)
    }

    /** Reroutes from the current position; [onDone], when given, learns whether it succeeded. */
    suspend fun triggerReroute(onDone: ((Boolean) -> Unit)?, currentLat: Double, currentLon: Double) {
        // onDone runs only after reroute has returned, and gets that same result.
        val ok = reroute(currentLat, currentLon)
        onDone?.invoke(ok)
    }

    companion object {
        @JvmStatic
        fun bearingDeg(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            // Gives the initial great-circle bearing from the first point to the second, measured
            // clockwise from north. Going from (0, 0) to (0, 1) gives 90.
            val phi1 = Math.toRadians(lat1)
            val phi2 = Math.toRadians(lat2)
            val dLambda = Math.toRadians(lon2 - lon1)
            val y = sin(dLambda) * cos(phi2)
            val x = cos(phi1) * sin(phi2) - sin(phi1) * cos(phi2) * cos(dLambda)
            // atan2 yields values from -180 to 180, so this shifts them into 0 up to 360. For
            // example, due west becomes -90 + 360 = 270.
            return (Math.toDegrees(atan2(y, x)) + 360) % 360
        }
    }
}
