/*
 * STAND-IN (test scope): the follow-route service (`POST /v1/map/follow-route`, FollowRouteApi,
 * read by RouteNavigationManager) for the backend stand-in (see BackendStandIn.kt). The stand-in
 * has no trail network: the posted shape ([lat, lon] each) is the route, cut every 20 m at most,
 * as GeoJSON [lon, lat, elevation, metres from the start] (the elevation of the nearest point of a
 * stored trace or activity within 200 m, else 0), with its length in metres and Valhalla's
 * manoeuvres: the start, one at each shape point where the heading turns by 30° or more (slight
 * under 60°, a turn under 140°, sharp under 170°, else a U-turn; right or left by the side of the
 * turn) and the destination, each with its first and last index on the line and its length in km.
 * A shape of fewer than two points is refused (422).
 */
package stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

internal fun BackendStandIn.followRouteRoutes() {
    route("POST", "/v1/map/follow-route", auth = false) { req ->
        val shape = req.json.arr("shape").mapNotNull { pt ->
            (pt as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.toDoubleOrNull() }?.takeIf { it.size >= 2 }
        }
        if (shape.size < 2) return@route fail(422, "At least two shape points are needed.")
        val known = terrainPoints()
        fun elevation(lat: Double, lon: Double) = known.minByOrNull { metresBetween(lat, lon, it.first, it.second) }
            ?.takeIf { metresBetween(lat, lon, it.first, it.second) <= 200 }?.third ?: 0.0
        // The line, cut every 20 m at most; shapeAt[k] is the index of shape point k on it.
        val line = mutableListOf(shape[0][0] to shape[0][1])
        val shapeAt = mutableListOf(0)
        for ((a, b) in shape.zipWithNext()) {
            val n = maxOf(1, Math.ceil(metresBetween(a[0], a[1], b[0], b[1]) / 20.0).toInt())
            for (s in 1..n) line += (a[0] + (b[0] - a[0]) * s / n) to (a[1] + (b[1] - a[1]) * s / n)
            shapeAt += line.size - 1
        }
        var along = 0.0
        val coords = line.mapIndexed { i, (lat, lon) ->
            if (i > 0) along += metresBetween(line[i - 1].first, line[i - 1].second, lat, lon)
            listOf(lon, lat, elevation(lat, lon), along)
        }
        // Heading from a to b in degrees clockwise from north.
        fun heading(a: List<Double>, b: List<Double>) =
            Math.toDegrees(Math.atan2(Math.toRadians(b[1] - a[1]) * Math.cos(Math.toRadians((a[0] + b[0]) / 2)), Math.toRadians(b[0] - a[0])))
        // (shape index, Valhalla type, instruction) of each turn; a positive change of heading turns right.
        val turns = (1 until shape.size - 1).mapNotNull { k ->
            val change = ((heading(shape[k], shape[k + 1]) - heading(shape[k - 1], shape[k]) + 540.0) % 360.0) - 180.0
            val right = change > 0
            val side = if (right) "right" else "left"
            val angle = Math.abs(change)
            when {
                angle < 30.0 -> null
                angle < 60.0 -> Triple(k, if (right) 9 else 16, "Bear $side.")
                angle < 140.0 -> Triple(k, if (right) 10 else 15, "Turn $side.")
                angle < 170.0 -> Triple(k, if (right) 11 else 14, "Make a sharp $side.")
                else -> Triple(k, if (right) 12 else 13, "Make a $side U-turn.")
            }
        }
        val last = line.size - 1
        val compass = listOf("north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest")
        val start = Triple(0, 1, "Head ${compass[Math.floorMod(Math.round(heading(shape[0], shape[1]) / 45.0).toInt(), 8)]}.")
        val steps = listOf(start) + turns.map { (k, type, text) -> Triple(shapeAt[k], type, text) }
        val maneuvers = steps.mapIndexed { i, (begin, type, text) ->
            val end = steps.getOrNull(i + 1)?.first ?: last
            obj("type" to type, "instruction" to text, "begin_shape_index" to begin, "end_shape_index" to end,
                "length" to (coords[end][3] - coords[begin][3]) / 1000.0)
        } + obj("type" to 4, "instruction" to "You have arrived at your destination.", "begin_shape_index" to last,
            "end_shape_index" to last, "length" to 0.0)
        ok("result" to obj(
            "geometry" to obj("type" to "LineString", "coordinates" to coords),
            "maneuvers" to maneuvers, "distance" to along,
        ))
    }
}
