/*
 * STAND-IN (test scope): routes of the map tools that the backend stand-in lacked. The
 * field-report catalogue (FieldReportsApi.types) is the server's reference data: the categories
 * and types a report can take; the labels follow the request's locale only in English here.
 *
 * The publish requests of a personal segment or an activity (MapScreenLambda139): kept per item
 * and user in table "publish_requests"; GET lists them (an empty array while none was made).
 *
 * The natural-language search (`2.1/search/interpret`, premium: an unpaid account is refused as
 * BackendStandIn.premium does). The stand-in has no language model: it reads the query's words.
 * "sos"/"emergency" → the action "send_sos"; "weather"/"météo" with a stored place (table
 * "weather_places", see StandInWeather.kt) named in it → a weather answer for that place; a query
 * that is exactly a stored place's name → that place; otherwise the user's traces and activities,
 * friends, places, outings (created or joined) and folders whose name holds one of the query's
 * words (3 letters or more) are the typed results (none found → an empty list), with the English
 * FAQ entries (table "faq_sections", see StandInAccount.kt) whose question holds one as "faq". The tool "get_sunrise_sunset" (asked with a focus point)
 * answers the sun times kept for that point (table "sun_places", see StandInWeather.kt) as chips;
 * the tool "plan_transit" (the map point's "Route to") the nearest stop of table "transit_stops"
 * (name, lat, lon; tests fill it) as the resolved place, none within 0.05° → not_found.
 * "route to X" (or go/navigate/directions to X) with a stored place X → the action "navigate_to";
 * "add X to favourites" → the action "add_favorite" (place "X, country"); "loop (of N km) from X"
 * → the action "magic_loop" (distance_km N when given); "draw X" with X the
 * name of one of the user's traces → the action "draw_named_route", that trace's stored points as
 * [lat, lng] and its name as route_name (no such trace → not_found); "show X (layer)" or "show X at
 * N%" → the action "show_layer", X as layer_topic and N as opacity_pct (the app matches X).
 *
 * The route A→B (`/v1/map/route`, premium, refused unpaid likewise): no road network here; the
 * route is the straight line from the posted origin to the finish ("lng,lat" each), cut in 10
 * steps, encoded as the app decodes it (polyline, 6 decimals) under result.leg.legs[0].shape; an
 * origin or finish that is not "lng,lat" is refused (422).
 *
 * The personal segments map (`2.1/segments-map`, premium, refused unpaid likewise): the account's
 * segments (table "segments", not hidden) as a GeoJSON FeatureCollection, one LineString each from
 * its stored points ([lng, lat], as the app reads them), with id, name, status and its best effort
 * (personal_best_s, s) as properties.
 *
 * The magic loop (`2.1/loops/generate`, premium, refused unpaid likewise): the stand-in has no
 * trail network; it draws `nb_results` (at most 5) closed loops from the posted origin, each a
 * 24-point circle whose length sweeps the posted distance range (rotated a little per loop), with
 * its distance, rank and a walking time at 4 km/h computed from that geometry; a distance range
 * that is empty or negative is refused (422).
 */
package stubs.backend

import kotlinx.serialization.json.JsonObject

internal fun BackendStandIn.mapRoutes() {
    publishRequestRoutes()
    searchRoutes()
    loopRoutes()
    routeRoutes()
    api("GET", "2.1/segments-map") { req ->
        if (!isPaid(req.me)) return@api fail(403, "This feature requires a premium subscription.", "premium_required")
        ok("type" to "FeatureCollection", "features" to t("segments").where { it.i("user_id") == req.uid && it.s("status") != "hidden" }.map {
            obj("type" to "Feature", "properties" to obj("id" to it.i("id"), "name" to it.s("name"), "status" to it.s("status"),
                "personal_best_s" to t("segment_efforts").where { e -> e.i("segment_id") == it.i("id") }.mapNotNull { e -> e.d("elapsed_time_s") }.minOrNull()),
                "geometry" to obj("type" to "LineString", "coordinates" to it["points"]))
        })
    }
    api("GET", "2.1/field-reports/types") { _ ->
        fun type(key: String, label: String, severity: String, ttl: Int) =
            obj("key" to key, "label" to label, "severity" to severity, "severity_label" to severity, "ttl_days" to ttl)
        ok("categories" to listOf(
            obj("key" to "trail", "label" to "Trail", "color" to "#B45309", "types" to listOf(
                type("fallen_tree", "Fallen tree", "warning", 30), type("washout", "Washed-out path", "danger", 60),
            )),
            obj("key" to "water", "label" to "Water", "color" to "#0369A1", "types" to listOf(
                type("spring_dry", "Dry spring", "info", 14), type("spring_ok", "Spring flowing", "info", 14),
            )),
        ))
    }
}

internal fun BackendStandIn.publishRequestRoutes() {
    val requests = t("publish_requests")
    for ((kind, path) in listOf("segment" to "2.1/segments/{id}/publish-request", "activity" to "2.1/activities/{id}/publish-request")) {
        api("GET", path) { req ->
            ok(j(requests.where { it.s("kind") == kind && it.i("item_id") == req.pi("id") && it.i("user_id") == req.uid }.map { JsonObject(it) }))
        }
        api("POST", path) { req ->
            val name = req.json.s("name")?.trim()
            if (name.isNullOrEmpty()) return@api fail(422, "The name field is required.")
            val r = requests.insert(mapOf("kind" to j(kind), "item_id" to j(req.pi("id")), "user_id" to j(req.uid),
                "name" to j(name), "link" to j(req.json.s("link")), "status" to j("pending")))
            ok(JsonObject(r), 201)
        }
    }
}

internal fun BackendStandIn.searchRoutes() {
    api("POST", "2.1/search/interpret") { req ->
        if (!isPaid(req.me)) return@api fail(403, "This feature requires a premium subscription.", "premium_required")
        val q = req.json.s("q")?.trim().orEmpty()
        if (q.isEmpty()) return@api fail(422, "The q field is required.")
        val text = q.lowercase()
        val words = text.split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length >= 3 }
        fun named(name: String?) = name != null && words.any { name.lowercase().contains(it) }
        val places = t("weather_places").all()
        fun placeJson(p: Rec) = obj("place" to p.s("name"), "lat" to p.d("lat"), "lng" to p.d("lon"))
        val fLat = req.json.d("focus_lat"); val fLng = req.json.d("focus_lng")
        fun nearest(table: String) = t(table).all().filter { Math.abs(it.d("lat")!! - fLat!!) < 0.05 && Math.abs(it.d("lon")!! - fLng!!) < 0.05 }
            .minByOrNull { Math.abs(it.d("lat")!! - fLat!!) + Math.abs(it.d("lon")!! - fLng!!) }
        // The map point's "Route to" (tool plan_transit): the nearest stop of "transit_stops" within
        // 0.05° of the focus, as the resolved place; none → not_found, no results.
        if (req.json.s("tool") == "plan_transit") {
            if (fLat == null || fLng == null) return@api fail(422, "The focus is required.")
            val stop = nearest("transit_stops") ?: return@api ok("intent" to "transit", "status" to "not_found", "results" to emptyList<Any>())
            return@api ok("intent" to "transit", "status" to "ok", "resolved" to obj("place" to stop.s("name"), "lat" to stop.d("lat"), "lng" to stop.d("lon")))
        }
        // A tool asked for directly (the map point's "Sunrise and sunset"): the sun times of the
        // nearest "sun_places" row within 0.05° of the focus, as chips; none → no results.
        if (req.json.s("tool") == "get_sunrise_sunset") {
            if (fLat == null || fLng == null) return@api fail(422, "The focus is required.")
            val sp = nearest("sun_places")
                ?: return@api ok("intent" to "sun", "status" to "not_found", "results" to emptyList<Any>())
            fun hm(iso: String?) = iso?.let { java.time.OffsetDateTime.parse(it).toLocalTime().toString().take(5) }
            return@api ok("intent" to "sun", "status" to "ok",
                "resolved" to obj("place" to ((req.json["tool_input"] as? JsonObject)?.s("place") ?: "$fLat, $fLng"), "lat" to fLat, "lng" to fLng),
                "chips" to listOf(obj("icon" to "f185", "label" to "Sunrise ${hm(sp.s("sunrise"))}"), obj("icon" to "f186", "label" to "Sunset ${hm(sp.s("sunset"))}")))
        }
        if (words.any { it == "sos" || it == "emergency" || it == "secours" }) return@api ok("intent" to "action", "status" to "ok", "action" to "send_sos")
        if (words.any { it == "weather" || it == "météo" || it == "meteo" }) {
            val p = places.firstOrNull { text.contains(it.s("name").orEmpty().lowercase()) }
                ?: return@api ok("intent" to "weather", "status" to "not_found")
            return@api ok("intent" to "weather", "status" to "ok", "resolved" to placeJson(p))
        }
        // "add X to favourites" with a stored place X: the add_favorite action ("X, country").
        if (Regex("^add .+ to favou?rites").containsMatchIn(text)) {
            val p = places.firstOrNull { text.contains(it.s("name").orEmpty().lowercase()) }
                ?: return@api ok("intent" to "action", "status" to "not_found", "action" to "add_favorite")
            return@api ok("intent" to "action", "status" to "ok", "action" to "add_favorite",
                "resolved" to obj("place" to "${p.s("name")}, ${p.s("country")}", "lat" to p.d("lat"), "lng" to p.d("lon")))
        }
        // "draw X" with a trace of the user named X: the draw_named_route action with its points.
        if (text.startsWith("draw ")) {
            val tr = mine("traces", req).firstOrNull { it.s("name").orEmpty().lowercase() == text.removePrefix("draw ").trim() }
                ?: return@api ok("intent" to "action", "status" to "not_found", "action" to "draw_named_route")
            val pts = ((tr["geometry"] as? JsonObject)?.arr("segments") ?: kotlinx.serialization.json.JsonArray(emptyList()))
                .flatMap { (it as JsonObject).arr("points") }.map { p -> p as JsonObject }.map { listOf(it.d("lat"), it.d("lon") ?: it.d("lng")) }
            return@api ok("intent" to "action", "status" to "ok", "action" to "draw_named_route", "route_name" to tr.s("name"), "points" to pts)
        }
        // "route to X" / "go to X" / "navigate to X" with a stored place X: the navigate_to action.
        if (Regex("^(route|go|navigate|directions) to ").containsMatchIn(text)) {
            val p = places.firstOrNull { text.contains(it.s("name").orEmpty().lowercase()) }
                ?: return@api ok("intent" to "action", "status" to "not_found", "action" to "navigate_to")
            return@api ok("intent" to "action", "status" to "ok", "action" to "navigate_to", "mode" to "foot", "resolved" to placeJson(p))
        }
        // "loop of N km from X" with a stored place X: the magic_loop action (the distance when given).
        if (words.contains("loop")) {
            val p = places.firstOrNull { text.contains(it.s("name").orEmpty().lowercase()) }
                ?: return@api ok("intent" to "action", "status" to "not_found", "action" to "magic_loop")
            val km = Regex("(\\d+(?:\\.\\d+)?)\\s*km").find(text)?.groupValues?.get(1)?.toDouble()
            return@api ok("intent" to "action", "status" to "ok", "action" to "magic_loop", "distance_km" to km, "resolved" to placeJson(p))
        }
        // "show X (layer)" / "show X at N%": the show_layer action, X its layer topic (N its opacity).
        Regex("^show (.+?)(?: layer)?(?: at (\\d+) ?%)?$").find(text)?.let { m ->
            return@api ok("intent" to "action", "status" to "ok", "action" to "show_layer", "layer_topic" to m.groupValues[1], "opacity_pct" to m.groupValues[2].toIntOrNull())
        }
        places.firstOrNull { it.s("name").orEmpty().lowercase() == text }?.let { return@api ok("intent" to "place", "status" to "ok", "resolved" to placeJson(it)) }
        val results = mutableListOf<JsonObject>()
        mine("traces", req).filter { named(it.s("name")) }.forEach { results += obj("type" to "trace", "id" to it.i("id"), "name" to it.s("name")) }
        mine("activities", req).filter { named(it.s("name")) }.forEach { results += obj("type" to "activity", "id" to it.i("id"), "name" to it.s("name")) }
        friendsOf(req.uid).mapNotNull { users[it] }.filter { named(displayName(it)) }
            .forEach { results += obj("type" to "friend", "id" to it.i("id"), "name" to displayName(it)) }
        places.filter { named(it.s("name")) }.forEach { results += obj("type" to "place", "name" to it.s("name"), "lat" to it.d("lat"), "lng" to it.d("lon"), "subtitle" to it.s("country")) }
        t("outings").where { it.i("user_id") == req.uid || it.arr("_participants").any { p -> (p as JsonObject).i("user_id") == req.uid } }
            .filter { named(it.s("title")) }.forEach { results += obj("type" to "outing", "id" to it.i("id"), "name" to it.s("title"), "subtitle" to it.s("date")) }
        mine("folders", req).filter { named(it.s("name")) }.forEach { results += obj("type" to "folder", "id" to it.i("id"), "name" to it.s("name")) }
        val faq = t("faq_sections").where { (it.s("lang") ?: "en") == "en" }.flatMap { it.arr("items").map { e -> e as JsonObject } }
            .filter { named(it.s("question")) }.mapIndexed { k, e -> obj("id" to k + 1, "question" to e.s("question"), "answer" to e.s("answer")) }
        ok("intent" to "search", "status" to "ok", "results" to results, "faq" to faq)
    }
}

internal fun BackendStandIn.loopRoutes() {
    api("POST", "2.1/loops/generate") { req ->
        if (!isPaid(req.me)) return@api fail(403, "This feature requires a premium subscription.", "premium_required")
        val b = req.json
        val lat = b.d("origin_lat"); val lng = b.d("origin_lng")
        val dMin = b.d("distance_min"); val dMax = b.d("distance_max")
        if (lat == null || lng == null) return@api fail(422, "The origin is required.")
        if (dMin == null || dMax == null || dMin <= 0 || dMax < dMin) return@api fail(422, "The distance range is invalid.", "invalid_distance")
        val n = (b.i("nb_results") ?: 5).coerceIn(1, 5)
        fun len(pts: List<List<Double>>) = pts.zipWithNext().sumOf { (a, c) ->
            val x = Math.toRadians(c[0] - a[0]) * Math.cos(Math.toRadians((a[1] + c[1]) / 2)); val y = Math.toRadians(c[1] - a[1])
            Math.sqrt(x * x + y * y) * 6371.0088
        }
        val loops = (0 until n).map { k ->
            val target = if (n == 1) (dMin + dMax) / 2 else dMin + (dMax - dMin) * k / (n - 1)
            val r = target / (2 * Math.PI)                       // km
            val turn = k * Math.PI / 5                           // each loop leaves the origin in another direction
            val cLat = lat + Math.toDegrees(r / 6371.0088) * Math.cos(turn)
            val cLng = lng + Math.toDegrees(r / 6371.0088) * Math.sin(turn) / Math.cos(Math.toRadians(lat))
            val pts = (0..24).map { s2 ->
                val a = turn + Math.PI + 2 * Math.PI * s2 / 24
                listOf(cLng + Math.toDegrees(r / 6371.0088) * Math.sin(a) / Math.cos(Math.toRadians(cLat)), cLat + Math.toDegrees(r / 6371.0088) * Math.cos(a))
            }
            val km = Math.round(len(pts) * 100) / 100.0
            obj("type" to "Feature", "properties" to obj("id" to "loop-${k + 1}", "rank" to k + 1, "score" to 1.0 - k * 0.1,
                "distance_km" to km, "time_seconds" to (km / 4.0 * 3600).toInt(), "within_tolerance" to (km in dMin..dMax)),
                "geometry" to obj("type" to "LineString", "coordinates" to pts))
        }
        ok("data" to obj("loops" to loops, "meta" to obj("filtered_roadside" to 0)))
    }
}

internal fun BackendStandIn.routeRoutes() {
    route("POST", "/v1/map/route") { req ->
        if (!isPaid(req.me)) return@route fail(403, "This feature requires a premium subscription.", "premium_required")
        fun pt(v: String?) = v?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 }
        val o = pt(req.json.s("origin")); val f = pt(req.json.s("finish"))
        if (o == null || f == null) return@route fail(422, "origin and finish must be \"lng,lat\".")
        val sb = StringBuilder()
        var pLat = 0L; var pLng = 0L
        fun enc(v: Long) { var x = if (v < 0) (v shl 1).inv() else v shl 1; while (x >= 0x20) { sb.append(((0x20 or (x and 0x1f).toInt()) + 63).toChar()); x = x shr 5 }; sb.append((x + 63).toInt().toChar()) }
        for (k in 0..10) {
            val lat = Math.round((o[1] + (f[1] - o[1]) * k / 10) * 1e6); val lng = Math.round((o[0] + (f[0] - o[0]) * k / 10) * 1e6)
            enc(lat - pLat); enc(lng - pLng); pLat = lat; pLng = lng
        }
        ok("result" to obj("leg" to obj("legs" to listOf(obj("shape" to sb.toString())))))
    }
}

