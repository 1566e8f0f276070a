/*
 * STAND-IN (test scope): the route editor's snap-to-route (`POST /v1/map/snap-to-route`,
 * TraceGpxService) for the backend stand-in (see BackendStandIn.kt). The stand-in has no trail
 * network: the stroke's points ([lat, lon]) come back as the route, in order, as GeoJSON
 * [lon, lat, elevation] (the elevation of the nearest point of a stored trace or activity within
 * 200 m, else 0), with the length in metres and the positive climb.
 */
package stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

internal fun BackendStandIn.tracesRoutes() {
    route("POST", "/v1/map/snap-to-route", auth = false) { req ->
        fun m(a1: Double, o1: Double, a2: Double, o2: Double): Double {
            val x = Math.toRadians(o2 - o1) * Math.cos(Math.toRadians((a1 + a2) / 2)); val y = Math.toRadians(a2 - a1)
            return Math.sqrt(x * x + y * y) * 6371008.8
        }
        val known = terrainPoints()
        val points = req.json.arr("points").mapNotNull { pt ->
            (pt as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.toDoubleOrNull() }?.takeIf { it.size >= 2 }
        }
        if (points.size < 2) return@route fail(422, "At least two points are needed.")
        val coords = points.map { (lat, lon) ->
            val near = known.minByOrNull { m(lat, lon, it.first, it.second) }?.takeIf { m(lat, lon, it.first, it.second) <= 200 }
            listOf(lon, lat, near?.third ?: 0.0)
        }
        val length = coords.zipWithNext { a, b -> m(a[1], a[0], b[1], b[0]) }.sum()
        val climb = coords.zipWithNext { a, b -> maxOf(0.0, b[2] - a[2]) }.sum()
        ok("result" to obj(
            "geometry" to obj("type" to "LineString", "coordinates" to coords),
            "distance" to length, "denivele" to climb, "profile" to (req.json.s("profile") ?: "hiking"),
        ))
    }
}
