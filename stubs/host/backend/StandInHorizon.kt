/*
 * STAND-IN (test scope): the terrain horizon of the backend stand-in (see BackendStandIn.kt), the
 * sunridge host's `api/2.1/sun/horizon-line` (SunEventsService.horizonLine) and
 * `api/2.1/sun/horizon-profile` (the conditions card's skyline). The stand-in has no elevation
 * model: its terrain is the points of the stored activities and traces (lat, lon, elevation), as
 * for its elevation and snap-to-route routes; a track is followed between its points. The
 * observer stands on the ground there (the nearest terrain point within 200 m, else 0 m). Each
 * terrain point beyond 200 m rises above the observer's eye by its height difference, less the
 * earth's curvature (with the usual refraction of 0.13), at the angle that gives, per degree of
 * azimuth (0 = north, clockwise); where no terrain rises, the horizon is flat (0°). A place with a
 * flat horizon all round answers 404, as the real service does where there is no relief.
 */
package stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/** Ground distance in metres between two points (equirectangular, as the elevation route). */
internal fun metresBetween(a1: Double, o1: Double, a2: Double, o2: Double): Double {
    val x = Math.toRadians(o2 - o1) * Math.cos(Math.toRadians((a1 + a2) / 2)); val y = Math.toRadians(a2 - a1)
    return Math.sqrt(x * x + y * y) * 6371008.8
}

/** The tracks of the stored activities and traces, each a list of (lat, lon, elevation). */
internal fun BackendStandIn.terrainTracks(): List<List<Triple<Double, Double, Double>>> =
    (t("activities").all() + t("traces").all())
        .flatMap { r -> ((r["geometry"] as? JsonObject)?.arr("segments") ?: JsonArray(emptyList())).map { (it as JsonObject).arr("points").map { p -> p as JsonObject } } }
        .map { seg -> seg.mapNotNull { p -> val la = p.d("lat"); val lo = p.d("lon") ?: p.d("lng"); val e = p.d("elevation"); if (la != null && lo != null && e != null) Triple(la, lo, e) else null } }

/** Every terrain point that the stand-in knows (the elevation and snap-to-route routes read these). */
internal fun BackendStandIn.terrainPoints(): List<Triple<Double, Double, Double>> = terrainTracks().flatten()

/**
 * The horizon seen from ([lat], [lng]): its elevation angle in degrees for each degree of azimuth,
 * from the terrain between [fromKm] and [toKm] away; null when that terrain hides nothing.
 */
internal fun BackendStandIn.horizonAngles(lat: Double, lng: Double, fromKm: Double = 0.0, toKm: Double = 60.0): DoubleArray? {
    val tracks = terrainTracks()
    val ground = tracks.flatten().minByOrNull { metresBetween(lat, lng, it.first, it.second) }
        ?.takeIf { metresBetween(lat, lng, it.first, it.second) <= 200 }?.third ?: 0.0
    val angles = DoubleArray(360)
    fun see(pLat: Double, pLon: Double, e: Double) {
        val d = metresBetween(lat, lng, pLat, pLon)
        if (d <= 200 || d < fromKm * 1000 || d >= toKm * 1000) return
        val rise = e - ground - d * d / (2 * 6371008.8) * (1 - 0.13)
        val angle = Math.toDegrees(Math.atan2(rise, d))
        val east = Math.toRadians(pLon - lng) * Math.cos(Math.toRadians(lat)); val north = Math.toRadians(pLat - lat)
        val az = ((Math.toDegrees(Math.atan2(east, north)) + 360) % 360).toInt() % 360
        if (angle > angles[az]) angles[az] = angle
    }
    for (track in tracks) {
        track.firstOrNull()?.let { see(it.first, it.second, it.third) }
        // Along each stretch of a track, a point every 25 m
        track.zipWithNext { a, b ->
            val n = Math.max(1, Math.ceil(metresBetween(a.first, a.second, b.first, b.second) / 25).toInt())
            for (k in 1..n) {
                val f = k.toDouble() / n
                see(a.first + (b.first - a.first) * f, a.second + (b.second - a.second) * f, a.third + (b.third - a.third) * f)
            }
        }
    }
    return angles.takeIf { a -> a.any { it > 0.0 } }
}

internal fun BackendStandIn.horizonRoutes() {
    fun position(req: Req): Pair<Double, Double> {
        val lat = req.q("lat")?.toDoubleOrNull(); val lng = req.q("lng")?.toDoubleOrNull()
        if (lat == null || lng == null) refuse(422, "lat and lng are required.")
        return lat to lng
    }
    // 360 elevations, one a degree of azimuth from north
    route("GET", "/api/2.1/sun/horizon-line", auth = false) { req ->
        val (lat, lng) = position(req)
        val angles = horizonAngles(lat, lng) ?: return@route fail(404, "No relief around this place.")
        ok("step_deg" to 1.0, "elevations" to angles.map { Math.round(it * 100) / 100.0 })
    }
    // The skyline: one ridge a distance band (near to far) that hides something, each the band's
    // horizon every 2° of azimuth as [x, h] on the card (x = azimuth / 360 from north, h = 1 at the
    // card's foot, 0.2 for a ridge 30° high or more), farthest first.
    route("GET", "/api/2.1/sun/horizon-profile", auth = false) { req ->
        val (lat, lng) = position(req)
        val ridges = listOf(0.0 to 5.0, 5.0 to 15.0, 15.0 to 60.0).mapNotNull { (from, to) ->
            horizonAngles(lat, lng, from, to)?.let { angles ->
                obj("radius_km" to to, "points" to (0..180).map { i ->
                    val a = angles[(i * 2) % 360]
                    listOf(i * 2 / 360.0, Math.round((1 - 0.8 * Math.min(a, 30.0) / 30.0) * 1000) / 1000.0)
                })
            }
        }.reversed()
        if (ridges.isEmpty()) return@route fail(404, "No relief around this place.")
        ok("ridges" to ridges)
    }
}
