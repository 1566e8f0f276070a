/*
 * STAND-IN (test scope): more routes of the backend stand-in (see BackendStandIn.kt): field
 * reports, carpool settings, chat attachments and message deletion, refuge community actions, the
 * elevation profile. All answer from what the app posted (stored state), nothing canned.
 */
package stubs.backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.util.UUID

internal fun BackendStandIn.moreRoutes() {
    fieldReports()
    socialRoutes()
    mapRoutes()
    carpool()
    chatExtras()
    shellRoutes()
    weatherRoutes()
    tidesRoutes()
    sunRoutes()
    horizonRoutes()
    peaksRoutes()
    orienteeringRoutes()
    chatPollRoutes()
    statsRoutes()
    accountRoutes()
    recordRoutes()
    photoRoutes()
    observeRoutes()
    googleRoutes()
    tracesRoutes()
    refugeRoutes()
    followRouteRoutes()
    timelineRoutes()
    clickOverlayRoutes()
    liveRoutes()
    segmentRoutes()
    mapParseRoutes()
    // A vote ("confirm", "deny": one per user, the last wins) or a "comment" on a refuge point;
    // answers the point's community block.
    api("POST", "2.1/refuges/point/{id}/community/{action}") { req ->
        val key = "refuge:${req.pi("id")}"
        val r = t("refuge_community").where { it.s("refuge") == key }.firstOrNull() ?: t("refuge_community").insert(mapOf("refuge" to j(key)))
        val votes = r.arr("_votes").map { it as JsonObject }
        when (val action = req.p("action")) {
            "confirm", "deny" -> r["_votes"] = j(votes.filter { it.i("user_id") != req.uid } + obj("user_id" to req.uid, "vote" to action))
            "comment" -> {
                val body = req.json.s("body") ?: req.json.s("comment")
                if (body.isNullOrBlank()) return@api fail(422, "The body field is required.")
                r["_comments"] = j(r.arr("_comments") + obj("body" to body, "vote" to votes.firstOrNull { it.i("user_id") == req.uid }?.s("vote"),
                    "author" to displayName(req.me), "created_at" to BackendStandIn.now()))
            }
            else -> return@api fail(404, "Not found.")
        }
        val now = r.arr("_votes").map { it as JsonObject }
        ok("confirmations" to now.count { it.s("vote") == "confirm" }, "denials" to now.count { it.s("vote") == "deny" },
            "my_vote" to now.firstOrNull { it.i("user_id") == req.uid }?.s("vote"), "comments" to r.arr("_comments"))
    }
    // Elevation along "lon,lat" steps (ElevationApi). The stand-in has no terrain model: each step
    // takes the elevation of the nearest point of a stored activity or trace (0 when none lies
    // within 200 m); range_height holds [distance from the first step in m, height] per step.
    route("POST", "/v1/map/elevation", auth = false) { req ->
        val known = terrainPoints()
        fun m(a1: Double, o1: Double, a2: Double, o2: Double): Double {
            val x = Math.toRadians(o2 - o1) * Math.cos(Math.toRadians((a1 + a2) / 2)); val y = Math.toRadians(a2 - a1)
            return Math.sqrt(x * x + y * y) * 6371008.8
        }
        val steps = req.json.arr("steps").mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.split(',')?.mapNotNull { v -> v.trim().toDoubleOrNull() }?.takeIf { v -> v.size == 2 } }
        var dist = 0.0
        val heights = steps.mapIndexed { i, (lon, lat) ->
            if (i > 0) dist += m(steps[i - 1][1], steps[i - 1][0], lat, lon)
            val near = known.minByOrNull { m(lat, lon, it.first, it.second) }?.takeIf { m(lat, lon, it.first, it.second) <= 200 }
            listOf(Math.round(dist).toDouble(), near?.third ?: 0.0)
        }
        ok("result" to obj("shape" to steps.map { obj("lat" to it[1], "lon" to it[0]) }, "range_height" to heights), "code" to 0, "time_exec" to "0")
    }
}

private fun BackendStandIn.fieldReports() {
    val reports = t("field_reports")
    fun view(r: Rec, req: Req) = obj(
        "uuid" to r.s("uuid"), "status" to r.s("status"), "lat" to r.d("lat"), "lng" to r.d("lng"), "comment" to r.s("comment"),
        "observed_at" to r.s("created_at"), "on_site" to (r.s("on_site") == "1"),
        "type" to obj("key" to r.s("type_key"), "label" to r.s("type_key")),
        "confirmations" to r.arr("_votes").count { (it as JsonObject).s("vote") == "confirm" },
        "denials" to r.arr("_votes").count { (it as JsonObject).s("vote") == "deny" },
        "photos" to r.arr("photos"), "author" to users[r.i("user_id")!!]?.let { obj("name" to displayName(it)) },
        "comments" to r.arr("_comments"), "can_close" to (r.i("user_id") == req.uid),
        "my_vote" to r.arr("_votes").map { it as JsonObject }.firstOrNull { it.i("user_id") == req.uid }?.s("vote"),
    )
    fun find(req: Req) = reports.where { it.s("uuid") == req.p("uuid") }.firstOrNull() ?: refuse(404, "Not found.")
    api("POST", "2.1/field-reports") { req ->
        val f = req.parts.filter { it.filename == null }.associate { it.name to it.text }
        val lat = f["lat"]?.toDoubleOrNull()
        val lng = f["lng"]?.toDoubleOrNull()
        if (f["type_key"].isNullOrBlank() || lat == null || lng == null) return@api fail(422, "The type_key, lat and lng fields are required.")
        val uuid = UUID.randomUUID().toString()
        val photos = req.parts.filter { it.filename != null }.mapIndexed { i, p ->
            "field-reports/$uuid-$i.jpg".also { blobs[it] = (p.type ?: "image/jpeg") to p.data }.let { "${req.origin}/storage/$it" }
        }
        val r = reports.insert(mapOf("uuid" to j(uuid), "user_id" to j(req.uid), "status" to j("active"), "type_key" to j(f["type_key"]),
            "lat" to j(lat), "lng" to j(lng), "comment" to j(f["comment"]), "on_site" to j(f["on_site"]), "photos" to j(photos)))
        ok(view(r, req), 201)
    }
    // bbox = "minLng,minLat,maxLng,maxLat"; a GeoJSON FeatureCollection (the map draws and taps it):
    // one point per active report, its uuid, type_key and status as properties.
    api("GET", "2.1/field-reports") { req ->
        val b = req.q("bbox")?.split(',')?.mapNotNull { it.toDoubleOrNull() }?.takeIf { it.size == 4 }
        ok("type" to "FeatureCollection", "features" to reports.where { r -> r.s("status") == "active" && (b == null || (r.d("lng")!! in b[0]..b[2] && r.d("lat")!! in b[1]..b[3])) }.map {
            obj("type" to "Feature", "properties" to obj("uuid" to it.s("uuid"), "type_key" to it.s("type_key"), "status" to it.s("status")),
                "geometry" to obj("type" to "Point", "coordinates" to listOf(it.d("lng"), it.d("lat"))))
        })
    }
    api("GET", "2.1/field-reports/{uuid}") { req -> ok(view(find(req), req)) }
    api("POST", "2.1/field-reports/{uuid}/vote") { req ->
        val r = find(req)
        req.json.s("vote")?.let { v -> r["_votes"] = j(r.arr("_votes").filter { (it as JsonObject).i("user_id") != req.uid } + obj("user_id" to req.uid, "vote" to v)) }
        req.json.s("comment")?.takeIf { it.isNotBlank() }?.let { c -> r["_comments"] = j(r.arr("_comments") + obj("body" to c, "author" to displayName(req.me), "created_at" to BackendStandIn.now())) }
        ok(view(r, req))
    }
    api("DELETE", "2.1/field-reports/{uuid}") { req -> val r = ownedOr403(find(req), req); r["status"] = j("closed"); ok(view(r, req)) }
}

private fun BackendStandIn.carpool() {
    // One settings record per user, with the server's defaults until the user saves them.
    fun settings(uid: Int): Rec = t("carpool").where { it.i("user_id") == uid }.firstOrNull() ?: t("carpool").insert(mapOf(
        "user_id" to j(uid), "has_car" to j(false), "goes_direct" to j(false), "max_detour_minutes" to j(15), "accepts_pets" to j(false),
        "accepts_smoking" to j(false), "auto_accept_nearby" to j(false), "nearby_radius_km" to j(10), "is_active" to j(false)))
    fun view(s: Rec) = JsonObject(pub(s) - setOf("id", "user_id", "created_at", "updated_at"))
    // Rides are the outings a user organised (driver, with other participants) or joined (passenger).
    fun parts(o: Rec) = o.arr("_participants").mapNotNull { (it as JsonObject).i("user_id") }
    fun asDriver(uid: Int) = t("outings").where { it.i("user_id") == uid && parts(it).any { p -> p != uid } }
    fun asPassenger(uid: Int) = t("outings").where { it.i("user_id") != uid && uid in parts(it) }
    api("GET", "carpool/settings") { req -> ok("data" to view(settings(req.uid)), "status" to "success") }
    api("PUT", "carpool/settings") { req -> val s = settings(req.uid); s.merge(req.json, "user_id"); ok("data" to view(s), "status" to "success") }
    api("GET", "carpool/profile/{userId}") { req ->
        val u = users.find(req.pi("userId"))
        val uid = u.i("id")!!
        ok("data" to obj("id" to uid, "user_id" to uid, "name" to displayName(u), "avatar_url" to u.s("avatar_url"), "rating" to null,
            "total_rides" to asDriver(uid).size + asPassenger(uid).size, "settings" to view(settings(uid)),
            "last_active" to u.s("last_seen_at"), "verified" to (u.b("verified") == true)), "status" to "success")
    }
    api("GET", "carpool/stats") { req ->
        val driven = asDriver(req.uid)
        val last = (driven + asPassenger(req.uid)).mapNotNull { it.s("date") }.maxOrNull()
        ok("data" to obj("total_rides_as_driver" to driven.size, "total_rides_as_passenger" to asPassenger(req.uid).size,
            "total_passengers_transported" to driven.sumOf { o -> parts(o).count { it != req.uid } },
            "distance_shared_km" to driven.sumOf { it.d("distance_km") ?: 0.0 }, "last_ride_date" to last), "status" to "success")
    }
}

private fun BackendStandIn.chatExtras() {
    val msgs = t("messages")
    // The attachments kept with the conversation's messages, newest first, cursor-paged by id.
    api("GET", "chat/conversations/{id}/attachments") { req ->
        val conv = req.pi("id")
        val mime = req.q("mime")?.replace("%", "")
        val all = t("attachments").where { it.i("conversation_id") == conv || msgs[it.i("message_id") ?: -1]?.i("conversation_id") == conv }
            .filter { mime == null || (it.s("mime_type") ?: it.s("type") ?: "").startsWith(mime) }
            .filter { a -> req.qi("before_id")?.let { a.i("id")!! < it } ?: true }
            .sortedByDescending { it.i("id") }
        val page = all.take(req.qi("limit") ?: 50)
        ok("attachments" to page.map { j(pub(it)) }, "has_more" to (all.size > page.size), "next_cursor" to page.lastOrNull()?.i("id"))
    }
    api("DELETE", "chat/messages/{msgId}") { req ->
        val m = ownedOr403(msgs.find(req.pi("msgId")), req)
        t("attachments").where { it.i("message_id") == m.i("id") }.forEach { a -> a.s("_key")?.let { blobs.remove(it) }; t("attachments").delete(a.i("id")!!) }
        msgs.delete(m.i("id")!!)
        ok("message" to "Deleted.")
    }
}
