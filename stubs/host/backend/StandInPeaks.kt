/*
 * STAND-IN (test scope): the peak names of the backend stand-in (see BackendStandIn.kt), the
 * hikeroute host's `api/visibility` (PeaksApi.getVisiblePeaks, the AR peaks screen). Its peak
 * database is the `peaks` table (name, altitude, lat, lon), filled by test code. It answers the
 * peaks within radius_km of the observer (lat, lon, alt = the eye's altitude), each with its
 * azimuth (0 = north, clockwise), its distance and the angle at which it rises above the eye, less
 * the earth's curvature (with the usual refraction of 0.13, as in StandInHorizon.kt). There is no
 * viewshed: every peak in range is visible. 422 without lat or lon.
 */
package stubs.backend

internal fun BackendStandIn.peaksRoutes() {
    route("GET", "/api/visibility", auth = false) { req ->
        val lat = req.q("lat")?.toDoubleOrNull(); val lon = req.q("lon")?.toDoubleOrNull()
        if (lat == null || lon == null) return@route fail(422, "lat and lon are required.")
        val eye = req.q("alt")?.toDoubleOrNull() ?: 0.0
        val radiusKm = req.q("radius_km")?.toDoubleOrNull() ?: 80.0
        ok(j(t("peaks").all().mapNotNull { p ->
            val pLat = p.d("lat") ?: return@mapNotNull null; val pLon = p.d("lon") ?: return@mapNotNull null
            val d = metresBetween(lat, lon, pLat, pLon)
            if (d > radiusKm * 1000) return@mapNotNull null
            val east = Math.toRadians(pLon - lon) * Math.cos(Math.toRadians(lat)); val north = Math.toRadians(pLat - lat)
            val rise = (p.d("altitude") ?: 0.0) - eye - d * d / (2 * 6371008.8) * (1 - 0.13)
            obj("id" to p.i("id"), "name" to p.s("name"), "altitude" to p.i("altitude"), "lat" to pLat, "lon" to pLon,
                "azimuth" to (Math.toDegrees(Math.atan2(east, north)) + 360) % 360, "distance_km" to d / 1000,
                "is_visible" to true, "angle_elevation" to Math.toDegrees(Math.atan2(rise, d)))
        }))
    }
}
