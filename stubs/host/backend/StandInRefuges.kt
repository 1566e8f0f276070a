/*
 * STAND-IN (test scope): the huts and refuges that a map tap reaches. The stand-in has
 * no map data of its own: the huts are kept in its table "huts" (id, name, lat, lng, altitude,
 * places, kind, massif), as the map provider and refuges.info would hold them.
 *
 * - The base maps' styles (`style/{slug}`, BackendStandIn) carry them as a GeoJSON source "huts"
 *   (points with subclass "alpine_hut", name and id) under a circle layer "poi-huts", as a real
 *   base map draws them from its POI layer.
 * - refuges.info's bbox API (`/api/bbox?bbox=west,south,east,north`, reached through the app's
 *   backend setting): the huts inside the box as a GeoJSON FeatureCollection with their id and name.
 * - `2.1/refuges/detail?id=`: a stored hut's conditions card (a "place" hero: name, kind, massif,
 *   altitude and places, a link to its page) with its community block; an unknown id answers
 *   status "not_found" with no card.
 * - `2.1/refuges/point/{id}/feedback` (vote and/or comment): kept with the community actions
 *   (table "refuge_community", StandInMore.kt); answers status "ok" and the point's community.
 */
package stubs.backend

import kotlinx.serialization.json.JsonObject

/** The huts as a base map's GeoJSON source and its layer (merged into the base styles). */
internal fun BackendStandIn.baseMapHuts(): Pair<Map<String, JsonObject>, List<JsonObject>> {
    val data = obj("type" to "FeatureCollection", "features" to t("huts").all().map { hutFeature(it, "alpine_hut") })
    return mapOf("huts" to obj("type" to "geojson", "data" to data)) to
        listOf(obj("id" to "poi-huts", "type" to "circle", "source" to "huts"))
}

private fun hutFeature(h: Rec, subclass: String? = null) = obj("type" to "Feature",
    "properties" to obj("id" to h.i("id"), "name" to h.s("name"), "nom" to h.s("name"), "subclass" to subclass),
    "geometry" to obj("type" to "Point", "coordinates" to listOf(h.d("lng"), h.d("lat"))))

/** The point's community block (votes and comments kept by the community actions), seen by [uid]. */
private fun BackendStandIn.refugeCommunity(id: Int, uid: Int?): JsonObject {
    val r = t("refuge_community").where { it.s("refuge") == "refuge:$id" }.firstOrNull()
    val votes = r?.arr("_votes")?.map { it as JsonObject }.orEmpty()
    return obj("confirmations" to votes.count { it.s("vote") == "confirm" }, "denials" to votes.count { it.s("vote") == "deny" },
        "my_vote" to votes.firstOrNull { it.i("user_id") == uid }?.s("vote"), "comments" to (r?.arr("_comments") ?: j(emptyList<Any>())))
}

internal fun BackendStandIn.refugeRoutes() {
    val huts = t("huts")
    route("GET", "/api/bbox", auth = false) { req ->
        val box = req.q("bbox")?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 4 }
            ?: return@route fail(400, "bbox=west,south,east,north is required.")
        ok("type" to "FeatureCollection", "features" to huts.all().filter {
            it.d("lng")!! in box[0]..box[2] && it.d("lat")!! in box[1]..box[3]
        }.map { hutFeature(it) })
    }
    api("GET", "2.1/refuges/detail") { req ->
        val id = req.q("id")?.toIntOrNull()
        val h = huts.all().firstOrNull { it.i("id") == id } ?: return@api ok("intent" to "refuge", "status" to "not_found")
        val metrics = listOfNotNull(h.i("altitude")?.let { obj("icon" to "\u26F0", "value" to "$it m", "label" to "altitude") },
            h.i("places")?.let { obj("value" to "$it", "label" to "places") })
        ok("intent" to "refuge", "status" to "ok", "community" to refugeCommunity(id!!, req.uid),
            "conditions" to obj("kind" to "refuge", "title" to h.s("name"),
                "hero" to obj("kind" to "place", "place" to h.s("massif"), "title" to h.s("name"), "subtitle" to (h.s("kind") ?: "Refuge"),
                    "elevation_m" to h.i("altitude"), "metrics" to metrics),
                "blocks" to listOf(obj("type" to "link", "label" to "refuges.info", "url" to "https://www.refuges.info/point/$id"))))
    }
    api("POST", "2.1/refuges/point/{id}/feedback") { req ->
        val id = req.pi("id")
        val vote = req.json.s("vote")
        val comment = req.json.s("comment")?.takeIf { it.isNotBlank() }
        if (vote == null && comment == null) return@api fail(422, "A vote or a comment is required.")
        if (vote != null && vote !in setOf("confirm", "deny")) return@api fail(422, "The vote must be confirm or deny.")
        val key = "refuge:$id"
        val r = t("refuge_community").where { it.s("refuge") == key }.firstOrNull() ?: t("refuge_community").insert(mapOf("refuge" to j(key)))
        if (vote != null) r["_votes"] = j(r.arr("_votes").map { it as JsonObject }.filter { it.i("user_id") != req.uid } + obj("user_id" to req.uid, "vote" to vote))
        if (comment != null) r["_comments"] = j(r.arr("_comments") + obj("body" to comment, "vote" to vote,
            "author" to displayName(req.me), "created_at" to BackendStandIn.now()))
        ok("status" to "ok", "community" to refugeCommunity(id, req.uid))
    }
}
