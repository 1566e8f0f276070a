/*
 * STAND-IN (test scope): the weather routes of the backend stand-in (see BackendStandIn.kt): the
 * MeteoBlue-shaped forecast and place lookup (`weather/forecast`, `weather/location`, used by the
 * Weather tab and the weather widgets), the place search (`/v1/map/geocoding`) and the storm-alert
 * position (`2.1/alerts/position`). The stand-in has no weather model: it answers from the places
 * kept in its table "weather_places" (name, lat, lon, asl, country, iso2, temperature, pictocode
 * and per-day lists t_min, t_max, precipitation, pressure, wind), stored as a weather provider
 * would hold them; a place asked for is the nearest stored one within 0.05°, none otherwise (404).
 */
package stubs.backend

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

internal fun BackendStandIn.weatherRoutes() {
    val places = t("weather_places")
    fun near(lat: Double?, lon: Double?): Rec? {
        if (lat == null || lon == null) refuse(422, "The lat and lon fields are required.")
        return places.all().filter { Math.abs(it.d("lat")!! - lat) < 0.05 && Math.abs(it.d("lon")!! - lon) < 0.05 }
            .minByOrNull { Math.abs(it.d("lat")!! - lat) + Math.abs(it.d("lon")!! - lon) }
    }
    fun nums(r: Rec, k: String): List<Double> = r.arr(k).mapNotNull { (it as? JsonPrimitive)?.doubleOrNull }
    // Seven days from today (UTC); each per-day list is read as stored, a shorter one is cut there.
    route("GET", "/api/weather/forecast", auth = false) { req ->
        val p = near(req.q("lat")?.toDoubleOrNull(), req.q("lon")?.toDoubleOrNull()) ?: return@route fail(404, "No forecast for this place.")
        val days = (0 until 7).map { LocalDate.now(ZoneOffset.UTC).plusDays(it.toLong()).toString() }
        val tMax = nums(p, "t_max")
        val n = minOf(7, tMax.size)
        val hours = (0 until 24).map { "${days[0]} ${"%02d".format(it)}:00" }
        ok(
            "metadata" to obj("name" to p.s("name"), "latitude" to p.d("lat"), "longitude" to p.d("lon"), "height" to p.i("asl"),
                "modelrun_update_time_utc" to ZonedDateTime.now(ZoneOffset.UTC).withMinute(0).withSecond(0).withNano(0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                "units" to obj("temperature" to "C", "windspeed" to "km/h", "precipitation" to "mm", "pressure" to "hPa")),
            "data_current" to obj("temperature" to p.d("temperature"), "pictocode" to p.i("pictocode")),
            "data_day" to obj(
                "time" to days.take(n),
                "pictocode" to p.ints("pictocodes").take(n).ifEmpty { List(n) { p.i("pictocode") ?: 1 } },
                "temperature_min" to nums(p, "t_min").take(n),
                "temperature_max" to tMax.take(n),
                "precipitation" to nums(p, "precipitation").take(n),
                "sealevelpressure_mean" to nums(p, "pressure").take(n),
                "windspeed_mean" to nums(p, "wind").take(n),
                "windspeed_max" to nums(p, "wind").take(n),
                "winddirection" to nums(p, "wind_dir").take(n),
                "felttemperature_min" to nums(p, "t_min").take(n).map { it - 2 },
                "felttemperature_max" to tMax.take(n).map { it - 1 },
            ),
            "data_1h" to obj("time" to hours, "temperature" to hours.map { p.d("temperature") }, "precipitation" to hours.map { 0.0 },
                "pictocode" to hours.map { p.i("pictocode") }),
        )
    }
    route("GET", "/api/weather/location", auth = false) { req ->
        val p = near(req.q("lat")?.toDoubleOrNull(), req.q("lon")?.toDoubleOrNull())
        ok("results" to listOfNotNull(p?.let {
            obj("name" to it.s("name"), "lat" to it.d("lat"), "lon" to it.d("lon"), "asl" to it.i("asl"), "country" to it.s("country"), "iso2" to it.s("iso2"))
        }))
    }
    // Places whose name starts with the query (case-insensitive), at most `limit`.
    route("GET", "/v1/map/geocoding", auth = false) { req ->
        val q = req.q("address")?.trim()?.lowercase() ?: return@route fail(422, "The address field is required.")
        val hits = places.all().filter { it.s("name").orEmpty().lowercase().startsWith(q) }.take(req.qi("limit") ?: 5)
        ok("result" to hits.map { obj("address" to obj("lat" to it.d("lat"), "lng" to it.d("lon"), "city" to it.s("name"),
            "country" to it.s("country"), "country_code" to it.s("iso2"), "asl" to it.i("asl"))) })
    }
    // The device position for storm alerts, one per user (the last wins); DELETE forgets it.
    api("POST", "2.1/alerts/position") { req ->
        val lat = req.json.d("lat"); val lng = req.json.d("lng")
        if (lat == null || lng == null) return@api fail(422, "The lat and lng fields are required.")
        t("alert_positions").where { it.i("user_id") == req.uid }.forEach { t("alert_positions").delete(it.i("id")!!) }
        t("alert_positions").insert(mapOf("user_id" to j(req.uid), "lat" to j(lat), "lng" to j(lng), "accuracy" to j(req.json.d("accuracy")),
            "enabled" to j(req.json.b("enabled") ?: true)))
        ok("message" to "Position saved.")
    }
    api("DELETE", "2.1/alerts/position") { req ->
        t("alert_positions").where { it.i("user_id") == req.uid }.forEach { t("alert_positions").delete(it.i("id")!!) }
        ok("message" to "Position forgotten.")
    }
}

/*
 * Tides (the third-party tide service the app asks at `v1/tides`): the stand-in answers from the
 * stations kept in its table "tide_stations" (lat, lon, extremes: [{time "HH:mm" in Europe/Paris,
 * height, type "High"/"Low", coefficient}], the same every day), for the nearest station within
 * 0.1° of the place asked; none (an inland place) answers 404.
 */
internal fun BackendStandIn.tidesRoutes() {
    route("GET", "/v1/tides", auth = false) { req ->
        val lat = req.q("lat")?.toDoubleOrNull(); val lon = req.q("lon")?.toDoubleOrNull()
        if (lat == null || lon == null) return@route fail(422, "lat and lon are required.")
        val station = t("tide_stations").all().filter { Math.abs(it.d("lat")!! - lat) < 0.1 && Math.abs(it.d("lon")!! - lon) < 0.1 }
            .minByOrNull { Math.abs(it.d("lat")!! - lat) + Math.abs(it.d("lon")!! - lon) } ?: return@route fail(404, "No tide station near this place.")
        val zone = java.time.ZoneId.of("Europe/Paris")
        val start = req.q("date")?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: LocalDate.now(zone)
        val days = req.qi("days") ?: 7
        val extremes = (0 until days).flatMap { d ->
            station.arr("extremes").map { it as kotlinx.serialization.json.JsonObject }.map { x ->
                val at = start.plusDays(d.toLong()).atTime(java.time.LocalTime.parse(x.s("time"))).atZone(zone)
                obj("dt" to at.toEpochSecond(), "date" to at.toOffsetDateTime().toString(), "height" to x.d("height"), "type" to x.s("type"),
                    "range_m" to null, "coefficient" to x.i("coefficient"))
            }
        }
        ok("meta" to obj("lat" to lat, "lon" to lon, "date" to start.toString(), "days" to days, "step" to (req.qi("step") ?: 300),
            "datum" to (req.q("datum") ?: "CD"), "localtime" to true, "coef_mode" to (req.q("coef") ?: "fr-brest"), "source" to "stand-in",
            "cached_until" to ZonedDateTime.now(ZoneOffset.UTC).plusHours(6).toString()),
            "heights" to extremes.map { obj("dt" to it["dt"], "date" to it["date"], "height" to it["height"]) },
            "extremes" to extremes)
    }
}

/*
 * Sun events (the sunridge host's `api/2.1/sun/events`): the stand-in has no sun model (its
 * terrain horizon is in StandInHorizon.kt); it answers from the table "sun_places" (lat, lon, sunrise, sunset and, where the terrain
 * hides the sun, terrain_sunrise and terrain_sunset, ISO times with offset), the nearest within
 * 0.05° of the place asked; none answers 404.
 */
internal fun BackendStandIn.sunRoutes() {
    route("GET", "/api/2.1/sun/events", auth = false) { req ->
        val lat = req.q("lat")?.toDoubleOrNull(); val lng = req.q("lng")?.toDoubleOrNull()
        if (lat == null || lng == null) return@route fail(422, "lat and lng are required.")
        val p = t("sun_places").all().filter { Math.abs(it.d("lat")!! - lat) < 0.05 && Math.abs(it.d("lon")!! - lng) < 0.05 }
            .minByOrNull { Math.abs(it.d("lat")!! - lat) + Math.abs(it.d("lon")!! - lng) } ?: return@route fail(404, "No sun data for this place.")
        ok("status" to "ok", "sunrise" to p.s("sunrise"), "sunset" to p.s("sunset"), "terrain" to (p.s("terrain_sunrise") != null),
            "terrain_sunrise" to p.s("terrain_sunrise"), "terrain_sunset" to p.s("terrain_sunset"))
    }
}
