/*
 * STAND-IN (test scope): routes of the map tools (issue 13) that the backend stand-in lacked. The
 * field-report catalogue (FieldReportsApi.types) is the server's reference data: the categories
 * and types a report can take; the labels follow the request's locale only in English here.
 *
 * The publish requests of a personal segment or an activity (MapScreenLambda139): kept per item
 * and user in table "publish_requests"; GET lists them (an empty array while none was made).
 *
 * The natural-language search (`2.1/search/interpret`, premium: an unpaid account is refused as
 * BackendStandIn.premium does). The stand-in has no language model: it reads the query's words.
 * "sos"/"emergency" → the action "sos"; "weather"/"météo" with a stored place (table
 * "weather_places", see StandInWeather.kt) named in it → a weather answer for that place; a query
 * that is exactly a stored place's name → that place; otherwise the user's traces and activities,
 * friends and places whose name holds one of the query's words (3 letters or more) are the typed
 * results (none found → an empty list).
 */
package stubs.backend

import kotlinx.serialization.json.JsonObject

internal fun BackendStandIn.mapRoutes() {
    publishRequestRoutes()
    searchRoutes()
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
        if (words.any { it == "sos" || it == "emergency" || it == "secours" }) return@api ok("intent" to "action", "status" to "ok", "action" to "sos")
        if (words.any { it == "weather" || it == "météo" || it == "meteo" }) {
            val p = places.firstOrNull { text.contains(it.s("name").orEmpty().lowercase()) }
                ?: return@api ok("intent" to "weather", "status" to "not_found")
            return@api ok("intent" to "weather", "status" to "ok", "resolved" to placeJson(p))
        }
        places.firstOrNull { it.s("name").orEmpty().lowercase() == text }?.let { return@api ok("intent" to "place", "status" to "ok", "resolved" to placeJson(it)) }
        val results = mutableListOf<JsonObject>()
        mine("traces", req).filter { named(it.s("name")) }.forEach { results += obj("type" to "trace", "id" to it.i("id"), "name" to it.s("name")) }
        mine("activities", req).filter { named(it.s("name")) }.forEach { results += obj("type" to "activity", "id" to it.i("id"), "name" to it.s("name")) }
        friendsOf(req.uid).mapNotNull { users[it] }.filter { named(displayName(it)) }
            .forEach { results += obj("type" to "friend", "id" to it.i("id"), "name" to displayName(it)) }
        places.filter { named(it.s("name")) }.forEach { results += obj("type" to "place", "name" to it.s("name"), "lat" to it.d("lat"), "lng" to it.d("lon"), "subtitle" to it.s("country")) }
        ok("intent" to "search", "status" to "ok", "results" to results)
    }
}

