/*
 * STAND-IN: part of the backend stand-in (see BackendStandIn.kt), not the real server. The app's
 * resources kept in memory and answered from what was posted: activities (points, geometry,
 * media, likes, comments), traces, folders, communities, outings and participants, conversations
 * and messages, friends and invites, friend groups, goals, gear, notifications, support tickets,
 * shares; and the premium-only endpoints, which refuse the unpaid accounts this stand-in has.
 */
package stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Registers every in-memory resource group, then hands a list of method and path pairs to premium.
 * The groups lean on the helpers below. Reads pass through canSee, which admits the owner, public
 * or friends visibility (the friendships table), and any unrevoked share that names the record or
 * a folder holding it. Writes go through merge, which copies posted fields but keeps id, user_id,
 * created_at, any "_" field and the protected names, then stamps updated_at. Likes, members,
 * participants, folder items and reactions live in "_" fields, which pub strips before a record is
 * answered.
 */
internal fun BackendStandIn.resourceRoutes() {
    tracks("activities")
    tracks("traces")
    activityExtras()
    folders()
    communities()
    outings()
    chat()
    friends()
    groups()
    goalsAndGear()
    inbox()
    shares()
    moreRoutes()
    for ((m, p) in listOf(
        "POST" to "/api/2.1/loops/generate", "POST" to "/v1/map/route", "POST" to "/api/2.0/route-forecast",
        "GET" to "/api/2.1/activities/stats/advanced", "GET" to "/api/2.1/activities/stats/performance",
        "GET" to "/api/2.1/activities/export.csv", "GET" to "/api/heatmap/me/tile-token",
        "GET" to "/api/2.1/activities/{id}/flyover-video", "POST" to "/api/2.1/activities/{id}/flyover-video",
        "POST" to "/api/2.1/flyover-films", "GET" to "/api/2.1/flyover-films/{id}",
        "POST" to "/api/2.1/search/interpret", "POST" to "/api/2.1/search/transcribe",
    )) premium(m, p)
}

// ------------------------------------------------------------------ shared helpers

/** Laravel-style page of [items] from ?page and ?per_page: the slice and the page numbers. */
fun pageOf(req: Req, items: List<JsonElement>, defaultPer: Int = 20): Pair<List<JsonElement>, JsonObject> {
    val per = (req.qi("per_page") ?: defaultPer).coerceIn(1, 500)
    val last = maxOf(1, (items.size + per - 1) / per)
    val page = (req.qi("page") ?: 1).coerceAtLeast(1)
    return items.drop((page - 1) * per).take(per) to
        obj("current_page" to page, "last_page" to last, "per_page" to per, "total" to items.size)
}

/** {"data":[...], "meta":{...}} */
fun paged(req: Req, items: List<JsonElement>) = pageOf(req, items).let { (s, m) -> obj("data" to s, "meta" to m) }

/** {"data":[...], "current_page":..., ...} */
fun flatPage(req: Req, items: List<JsonElement>) = pageOf(req, items).let { (s, m) -> JsonObject(mapOf("data" to JsonArray(s)) + m) }

fun BackendStandIn.friendsOf(uid: Int): Set<Int> =
    t("friendships").all().mapNotNull { f -> if (f.i("a") == uid) f.i("b") else if (f.i("b") == uid) f.i("a") else null }.toSet()

/** A notification's title as the server writes it, by type: {from} is who did it, {item} the name of what it is about. */
private val notificationTitles = mapOf(
    "friend_request" to "{from} sent you a friend request", "friend_accepted" to "{from} accepted your friend request",
    "new_follower" to "{from} started following you", "activity_comment" to "{from} commented on {item}", "activity_liked" to "{from} liked {item}",
    "chat_message" to "New message from {from}", "community_join_request" to "{from} asks to join {item}",
    "community_approved" to "You are now a member of {item}", "outing_created" to "New outing: {item}",
    "outing_updated" to "{item} was updated", "outing_cancelled" to "{item} was cancelled", "outing_joined" to "{from} joined {item}",
    "outing_invite" to "{from} invited you to {item}", "carpool_request" to "{from} asks for a seat for {item}",
    "share_received" to "{from} shared {item} with you",
)

fun BackendStandIn.notify(uid: Int?, type: String, data: Map<String, Any?>, link: String? = null) {
    if (uid == null) return
    // The item is named from its stored record (a share's by its type: hike, trace, folder).
    val item = data["title"] as? String ?: (data["activity_id"] as? Int)?.let { t("activities")[it]?.s("name") }
        ?: (data["outing_id"] as? Int)?.let { t("outings")[it]?.s("title") } ?: (data["community_id"] as? Int)?.let { t("communities")[it]?.s("name") }
        ?: (data["shareable_id"] as? Int)?.let { t(if (data["type"] == "hike") "activities" else "${data["type"]}s")[it]?.s("name") }
    val title = notificationTitles[type]?.replace("{from}", data["from"] as? String ?: "")?.replace("{item}", item ?: "")
    t("notifications").insert(mapOf("user_id" to j(uid), "type" to j(type), "data" to j(data), "link" to j(link),
        "title" to j(title), "body" to j(data["body"] ?: data["message"])))
}

/** Whether [r] (owned by user_id, with a visibility) may be read by [uid]; or was shared with [uid]. */
fun BackendStandIn.canSee(r: Rec, uid: Int): Boolean = r.i("user_id") == uid || when (r.s("visibility")) {
    "public" -> true
    "friends" -> r.i("user_id") in friendsOf(uid)
    else -> false
} || sharedWith(r, uid)

private val shareKinds = mapOf("trace" to "traces", "activity" to "activities", "hike" to "activities", "folder" to "folders")
private fun isRecipient(s: Rec, u: Rec) = s.i("recipient_user_id") == u.i("id") || (s.i("recipient_user_id") == null && s.s("recipient_email") != null && s.s("recipient_email") == u.s("email"))

/** Whether a share that [uid] received (not revoked) names [r], or a shared folder holds it. */
fun BackendStandIn.sharedWith(r: Rec, uid: Int): Boolean = t("shares").where { s -> s.s("status") != "revoked" && users[uid]?.let { isRecipient(s, it) } == true }.any { s ->
    val target = t(shareKinds[s.s("shareable_type")] ?: return@any false)[s.i("shareable_id")!!]
    target === r || (s.s("shareable_type") == "folder" && target != null &&
        target.arr("_items").any { (it as JsonObject).let { i -> t(if (i.s("type") == "activity") "activities" else "traces")[i.i("ref_id")!!] === r } })
}

fun ownedOr403(r: Rec, req: Req): Rec = if (r.i("user_id") == req.uid) r else refuse(403, "This action is unauthorized.")

/** The record without its internal ("_"-prefixed) fields. */
fun pub(r: Map<String, JsonElement>): LinkedHashMap<String, JsonElement> = LinkedHashMap(r.filterKeys { !it.startsWith("_") })

fun Rec.merge(fields: JsonObject, vararg protected: String) {
    val keep = setOf("id", "user_id", "created_at") + protected
    fields.forEach { (k, v) -> if (k !in keep && !k.startsWith("_") && v !is JsonNull) this[k] = v }
    this["updated_at"] = j(BackendStandIn.now())
}

private fun haversineKm(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
    val r = 6371.0088
    val dLat = Math.toRadians(b.first - a.first)
    val dLon = Math.toRadians(b.second - a.second)
    val h = sin(dLat / 2).let { it * it } + cos(Math.toRadians(a.first)) * cos(Math.toRadians(b.first)) * sin(dLon / 2).let { it * it }
    return 2 * r * atan2(sqrt(h), sqrt(1 - h))
}

/** Distance, climb and extent computed from the stored geometry {"segments":[{"points":[...]}]}. */
private fun Rec.computeFromGeometry() {
    val segs = (this["geometry"] as? JsonObject)?.arr("segments") ?: return
    var km = 0.0; var gain = 0.0; var loss = 0.0
    val eles = ArrayList<Double>()
    var first: JsonObject? = null; var lastPt: JsonObject? = null
    for (s in segs) {
        var prev: JsonObject? = null
        for (p in (s as JsonObject).arr("points")) {
            val pt = p as JsonObject
            if (first == null) first = pt
            lastPt = pt
            pt.d("elevation")?.let { eles += it }
            if (prev != null) {
                val la1 = prev.d("lat"); val lo1 = prev.d("lon") ?: prev.d("lng")
                val la2 = pt.d("lat"); val lo2 = pt.d("lon") ?: pt.d("lng")
                if (la1 != null && lo1 != null && la2 != null && lo2 != null) km += haversineKm(la1 to lo1, la2 to lo2)
                val e1 = prev.d("elevation"); val e2 = pt.d("elevation")
                if (e1 != null && e2 != null) { if (e2 > e1) gain += e2 - e1 else loss += e1 - e2 }
            }
            prev = pt
        }
    }
    this["distance_km"] = j(Math.round(km * 1000) / 1000.0)
    if (this["elevation_gain"] == null || this["elevation_gain"] is JsonNull) this["elevation_gain"] = j(Math.round(gain).toDouble())
    if (this["elevation_loss"] == null || this["elevation_loss"] is JsonNull) this["elevation_loss"] = j(Math.round(loss).toDouble())
    if (eles.isNotEmpty()) { this["elevation_min"] = j(eles.min()); this["elevation_max"] = j(eles.max()) }
    first?.let { f -> this["start_lat"] = j(f.d("lat")); this["start_lng"] = j(f.d("lon") ?: f.d("lng")) }
    lastPt?.let { this["elevation_end"] = j(it.d("elevation")) }
}

// ------------------------------------------------------------------ activities and traces

fun BackendStandIn.trackView(r: Rec, req: Req, full: Boolean): JsonObject {
    val m = pub(r)
    if (!full) listOf("points", "tracking_points", "geometry").forEach { m.remove(it) }
    val likes = r.ints("_liked_by")
    val owner = users[r.i("user_id")!!]
    m["likes_count"] = j(likes.size)
    m["is_liked"] = j(req.uid in likes)
    m["is_owner"] = j(r.i("user_id") == req.uid)
    m["comments_count"] = j(t("comments").where { it.i("activity_id") == r.i("id") }.size)
    sports.firstOrNull { it.i("id") == r.i("activity_id") }?.let { m["activity_type"] = it }
    owner?.let { m["user_public_name"] = j(displayName(it)); m["user_avatar_url"] = j(it.s("avatar_url")); m["user_avatar_hash"] = j(it.s("avatar_hash")) }
    return JsonObject(m)
}

private fun BackendStandIn.tracks(kind: String) {
    val table = t(kind)
    val base = "2.1/$kind"
    fun visible(req: Req) = table.where { canSee(it, req.uid) }
    fun get(req: Req) = table.find(req.pi("id")).also { if (!canSee(it, req.uid)) refuse(404, "Not found.") }

    api("GET", base) { req ->
        val mode = req.q("mode")
        var rows = when {
            req.qi("user_id") != null -> visible(req).filter { it.i("user_id") == req.qi("user_id") }
            mode == "friends" || mode == "feed" -> visible(req).filter { it.i("user_id") in friendsOf(req.uid) }
            mode == "public" || mode == "all" || mode == "explore" -> visible(req).filter { it.i("user_id") == req.uid || it.s("visibility") == "public" }
            else -> mine(kind, req)
        }
        req.qi("year")?.let { y -> rows = rows.filter { (it.s("hike_date") ?: it.s("created_at"))?.startsWith("$y") == true } }
        req.qi("activity_id")?.let { a -> rows = rows.filter { it.i("activity_id") == a } }
        req.q("name")?.let { n -> rows = rows.filter { it.s("name")?.contains(n, true) == true } }
        req.q("distance_min")?.toDoubleOrNull()?.let { d -> rows = rows.filter { (it.d("distance_km") ?: 0.0) >= d } }
        req.q("distance_max")?.toDoubleOrNull()?.let { d -> rows = rows.filter { (it.d("distance_km") ?: 0.0) <= d } }
        ok(paged(req, rows.sortedByDescending { (it.s("hike_date") ?: it.s("created_at")) + "%08d".format(it.i("id")) }.map { trackView(it, req, false) }))
    }
    api("GET", "$base/search") { req ->
        val q = req.q("q").orEmpty()
        ok(paged(req, visible(req).filter { it.s("name")?.contains(q, true) == true }.map { trackView(it, req, false) }))
    }
    api("GET", "$base/{id}") { req -> ok("data" to trackView(get(req), req, true)) }
    api("PUT", "$base/{id}") { req ->
        val r = ownedOr403(table.find(req.pi("id")), req)
        r.merge(req.json, "_liked_by")
        req.json.i("activity_id")?.let { r["activity_id"] = j(it) } // the app sends the sport's id as a string: stored as its number
        ok("message" to "Updated.")
    }
    api("DELETE", "$base/{id}") { req ->
        ownedOr403(table.find(req.pi("id")), req)
        table.delete(req.pi("id"))
        // The folders that held it hold it no more
        t("folders").all().forEach { f -> f["_items"] = JsonArray(f.arr("_items").filterNot { (it as JsonObject).i("ref_id") == req.pi("id") && (it.s("type") == "activity") == (kind == "activities") }) }
        ok("message" to "Deleted.")
    }
    api("POST", "$base/{id}/like") { req ->
        val r = get(req)
        // A new like of another's activity notifies its owner, as a comment does
        if (kind == "activities" && r.i("user_id") != req.uid && req.uid !in r.ints("_liked_by"))
            notify(r.i("user_id"), "activity_liked", mapOf("activity_id" to r.i("id"), "from" to displayName(req.me)))
        r["_liked_by"] = j((r.ints("_liked_by") + req.uid).distinct()); ok("likes_count" to r.ints("_liked_by").size)
    }
    api("DELETE", "$base/{id}/like") { req -> val r = get(req); r["_liked_by"] = j(r.ints("_liked_by") - req.uid); ok("likes_count" to r.ints("_liked_by").size) }
    api("GET", "$base/{id}/likes") { req -> ok("data" to get(req).ints("_liked_by").mapNotNull { users[it]?.let { card(it) } }) }
    api("POST", "$base/{id}/geometry") { req ->
        val r = ownedOr403(table.find(req.pi("id")), req)
        val segs = req.json["segments"] as? JsonArray ?: refuse(422, "The segments field is required.")
        r["geometry"] = obj("segments" to segs)
        req.json.s("name")?.let { r["name"] = j(it) }
        r.computeFromGeometry()
        ok("message" to "Geometry saved.", "distance_km" to r.d("distance_km"))
    }
    for (provider in listOf("garmin", "suunto")) api("POST", "$base/{id}/push/$provider") { req ->
        get(req)
        fail(422, "${provider.replaceFirstChar { it.uppercase() }} is not connected to this account.")
    }
    // create: limits of the free plan are enforced; a repeated client_uuid is a duplicate.
    api("POST", base) { req ->
        val b = req.json
        val limit = if (kind == "traces") freeTraceLimit else freeActivityLimit
        if (!isPaid(req.me) && limit != null && mine(kind, req).size >= limit) {
            return@api fail(403, "You reached the limit of your free plan.", "limit_reached")
        }
        val idKey = if (kind == "traces") "trace_id" else "activity_id"
        b.s("client_uuid")?.let { cu -> mine(kind, req).firstOrNull { it.s("client_uuid") == cu } }?.let { dup ->
            return@api ok("success" to true, "message" to "Already uploaded.", idKey to dup.i("id"), "duplicate" to true)
        }
        if (b.s("name").isNullOrBlank()) return@api fail(422, "The name field is required.")
        val r = table.insert(mapOf("user_id" to j(req.uid), "visibility" to j(settingsOf(req.uid).s("default_activity_visibility"))))
        r.merge(b)
        if (b["date"] != null && b["hike_date"] == null) r["hike_date"] = b["date"]!!
        if (b["geometry"] is JsonObject) r.computeFromGeometry()
        ok(obj("success" to true, "message" to "Created.", idKey to r.i("id"), "duplicate" to false), 201)
    }
}

private fun BackendStandIn.activityExtras() {
    val acts = t("activities")
    fun own(req: Req, key: String = "id") = ownedOr403(acts.find(req.pi(key)), req)
    api("GET", "2.1/activities/years") { req ->
        val uid = req.qi("user_id") ?: req.uid
        ok("years" to acts.where { it.i("user_id") == uid && canSee(it, req.uid) }
            .mapNotNull { (it.s("hike_date") ?: it.s("created_at"))?.take(4)?.toIntOrNull() }.distinct().sortedDescending())
    }
    api("POST", "2.1/activities/{activity_id}/finalize") { req ->
        val r = acts[req.pi("activity_id")]?.takeIf { it.i("user_id") == req.uid } ?: return@api fail(404, "Activity not found.")
        val b = req.json
        if (b.s("name").isNullOrBlank()) return@api fail(422, "The name field is required.")
        r.merge(JsonObject(b.filterKeys { it != "points" }))
        appendPoints(r, b.arr("points"))
        r["status"] = j("finalized")
        ok("success" to true, "message" to "Activity finalized.", "activity_id" to r.i("id"), "data" to trackView(r, req, false))
    }
    api("POST", "2.1/activities/{activity_id}/sync") { req ->
        val r = own(req, "activity_id")
        val n = appendPoints(r, req.json.arr("points"))
        ok("received" to n, "total" to r.arr("_points").size)
    }
    api("GET", "2.1/activities/{activity_id}/points") { req ->
        val r = acts.find(req.pi("activity_id")).also { if (!canSee(it, req.uid)) refuse(404, "Not found.") }
        val pts = r.arr("_points")
        ok("total" to pts.size, "points" to pts.drop(req.qi("since") ?: 0))
    }
    api("POST", "2.1/activities/{hike_id}/media") { req ->
        val r = own(req, "hike_id")
        val files = req.parts.filter { it.filename != null }
        if (files.isEmpty()) return@api fail(422, "No media file was sent.")
        val added = files.map { p ->
            val m = t("media").insert(mapOf("hike_id" to r["id"]!!))
            val key = "activities/${r.i("id")}/${m.i("id")}-${p.filename}"
            blobs[key] = (p.type ?: "application/octet-stream") to p.data
            obj("id" to m.i("id"), "hike_id" to r.i("id"), "file_path" to key, "url" to "${req.origin}/storage/$key",
                "created_at" to m.s("created_at"), "mime" to p.type, "size" to p.data.size)
        }
        r["media"] = JsonArray(r.arr("media") + added)
        ok("message" to "Media uploaded.", "media" to added)
    }
    api("DELETE", "2.1/activities/{hike_id}/media/{media_id}") { req ->
        val r = own(req, "hike_id")
        val before = r.arr("media")
        r["media"] = JsonArray(before.filter { (it as JsonObject).i("id") != req.pi("media_id") })
        if (r.arr("media").size == before.size) fail(404, "Not found.") else ok("message" to "Deleted.")
    }
    api("POST", "2.1/activities/merge") { req ->
        val ids = req.json.ints("activity_ids").ifEmpty { req.json.ints("ids") }.ifEmpty { req.json.ints("source_ids") }
        if (ids.size < 2) return@api fail(422, "At least two activities are needed.")
        val src = ids.map { ownedOr403(acts.find(it), req) }
        val merged = acts.insert(mapOf("user_id" to j(req.uid), "visibility" to (src[0]["visibility"] ?: JsonNull),
            "name" to (src[0]["name"] ?: j("Merged")), "activity_id" to (src[0]["activity_id"] ?: JsonNull),
            "hike_date" to (src[0]["hike_date"] ?: JsonNull), "is_merge_result" to j(true), "_merged_from" to j(ids),
            "geometry" to obj("segments" to src.flatMap { (it["geometry"] as? JsonObject)?.arr("segments") ?: JsonArray(emptyList()) }),
            "_points" to j(src.flatMap { it.arr("_points") })))
        merged.computeFromGeometry()
        ids.forEach { acts.delete(it) }
        src.forEach { it["_hidden_by_merge"] = j(merged.i("id")) }
        t("merged_sources").rows.putAll(src.associateBy { it.i("id")!! })
        ok("success" to true, "activity_id" to merged.i("id"), "message" to "Merged.")
    }
    api("POST", "2.1/activities/{id}/unmerge") { req ->
        val m = own(req)
        val ids = m.ints("_merged_from")
        if (ids.isEmpty()) return@api fail(422, "This activity is not a merge.")
        ids.forEach { id -> t("merged_sources").rows.remove(id)?.let { acts.rows[id] = it.apply { remove("_hidden_by_merge") } } }
        acts.delete(m.i("id")!!)
        ok("success" to true, "activity_ids" to ids, "message" to "Unmerged.")
    }
    api("GET", "activities/{id}/comments") { req ->
        acts.find(req.pi("id")).also { if (!canSee(it, req.uid)) refuse(404, "Not found.") }
        ok("data" to t("comments").where { it.i("activity_id") == req.pi("id") }.map { commentView(it, req) })
    }
    api("POST", "activities/{id}/comments") { req ->
        val a = acts.find(req.pi("id")).also { if (!canSee(it, req.uid)) refuse(404, "Not found.") }
        val body = req.json.s("body")?.takeIf { it.isNotBlank() } ?: return@api fail(422, "The body field is required.")
        val c = t("comments").insert(mapOf("activity_id" to a["id"]!!, "user_id" to j(req.uid), "body" to j(body)))
        if (a.i("user_id") != req.uid) notify(a.i("user_id"), "activity_comment", mapOf("activity_id" to a.i("id"), "from" to displayName(req.me), "body" to body))
        ok(obj("data" to commentView(c, req)), 201)
    }
    api("DELETE", "activity-comments/{id}") { req -> ownedOr403(t("comments").find(req.pi("id")), req); t("comments").delete(req.pi("id")); ok("message" to "Deleted.") }
    api("POST", "activity-comments/{id}/report") { req -> t("comments").find(req.pi("id"))["_reported_by"] = j(req.uid); ok("message" to "Reported.") }
    api("POST", "activities/{id}/gear") { req ->
        val a = own(req)
        val gid = req.json.i("gear_id")
        if (gid != null) ownedOr403(t("gears").find(gid), req)
        a["gear_id"] = j(gid)
        ok("activity_id" to a.i("id"), "gear_id" to gid)
    }
}

private fun BackendStandIn.commentView(c: Rec, req: Req) = JsonObject(pub(c) + mapOf(
    "user" to (users[c.i("user_id")!!]?.let { card(it) } ?: JsonNull), "is_mine" to j(c.i("user_id") == req.uid)))

/** Appends SyncPoints (alt/hr/recorded_at spellings accepted) as RecoveredPoints; returns how many. */
private fun appendPoints(r: Rec, pts: JsonArray): Int {
    val add = pts.mapNotNull { e ->
        val p = e as? JsonObject ?: return@mapNotNull null
        val lat = p.d("lat"); val lng = p.d("lng") ?: p.d("lon"); val ts = p.s("ts") ?: p.s("recorded_at")
        if (lat == null || lng == null || ts == null) null
        else obj("lat" to lat, "lng" to lng, "ts" to ts, "alt" to (p.d("alt") ?: p.d("elevation")),
            "heart_rate" to (p.i("heart_rate") ?: p.i("hr")), "cadence" to p.i("cadence"), "power" to p.i("power"))
    }
    r["_points"] = JsonArray(r.arr("_points") + add)
    return add.size
}

// ------------------------------------------------------------------ folders

private fun BackendStandIn.folders() {
    val folders = t("folders")
    fun view(f: Rec, req: Req, withItems: Boolean): JsonObject {
        val items = f.arr("_items").map { it as JsonObject }
        val m = pub(f)
        val owner = f.i("user_id") == req.uid
        m["items_count"] = j(items.size)
        m["total_items_count"] = j(items.size + folders.where { it.i("parent_id") == f.i("id") }.sumOf { it.arr("_items").size })
        m["is_owner"] = j(owner)
        m["permission"] = j(if (owner) "owner" else "read")
        m["is_favorited"] = j(req.uid in f.ints("_favorited_by"))
        m["children"] = j(folders.where { it.i("parent_id") == f.i("id") && canSee(it, req.uid) }.map { view(it, req, false) })
        if (withItems) {
            val rows = items.map { it ->
                val target = t(if (it.s("type") == "activity") "activities" else "traces")[it.i("ref_id")!!]
                obj("id" to it.i("ref_id"), "type" to it.s("type"), "folderable_id" to it.i("ref_id"),
                    "folderable_type" to it.s("type"), "folderable" to target?.let { r -> trackView(r, req, false) })
            }
            m["items"] = flatPage(req, rows)
        }
        return JsonObject(m)
    }
    fun get(req: Req) = folders.find(req.pi("id")).also { if (!canSee(it, req.uid)) refuse(404, "Not found.") }
    api("GET", "folders") { req -> ok("data" to mine("folders", req).filter { it.i("parent_id") == null }.map { view(it, req, false) }) }
    api("GET", "folders/favorites") { req -> ok("data" to folders.where { req.uid in it.ints("_favorited_by") && canSee(it, req.uid) }.map { view(it, req, false) }) }
    api("GET", "folders/public") { req -> ok("data" to folders.where { it.s("visibility") == "public" }.map { view(it, req, false) }) }
    api("POST", "folders") { req ->
        val b = req.json
        if (b.s("name").isNullOrBlank()) return@api fail(422, "The name field is required.")
        b.i("parent_id")?.let { ownedOr403(folders.find(it), req) }
        val f = folders.insert(mapOf("user_id" to j(req.uid), "visibility" to j("private")))
        f.merge(b)
        ok(obj("message" to "Folder created.", "data" to view(f, req, false)), 201)
    }
    api("PUT", "folders/{id}") { req -> ownedOr403(folders.find(req.pi("id")), req).merge(req.json, "_items"); ok("message" to "Folder updated.") }
    api("DELETE", "folders/{id}") { req ->
        ownedOr403(folders.find(req.pi("id")), req)
        folders.where { it.i("parent_id") == req.pi("id") }.forEach { folders.delete(it.i("id")!!) }
        folders.delete(req.pi("id")); ok("message" to "Folder deleted.")
    }
    api("GET", "folders/{id}") { req -> ok("data" to view(get(req), req, true)) }
    api("POST", "folders/{id}/items") { req ->
        val f = ownedOr403(folders.find(req.pi("id")), req)
        val type = req.json.s("type") ?: "trace"
        val ref = req.json.i("id") ?: return@api fail(422, "The id field is required.")
        t(if (type == "activity") "activities" else "traces").find(ref).also { if (!canSee(it, req.uid)) refuse(404, "Not found.") }
        if (f.arr("_items").none { (it as JsonObject).i("ref_id") == ref && it.s("type") == type }) {
            f["_items"] = JsonArray(f.arr("_items") + obj("ref_id" to ref, "type" to type))
        }
        ok("message" to "Added to folder.")
    }
    api("DELETE", "folders/{folderId}/items/{itemId}") { req ->
        val f = ownedOr403(folders.find(req.pi("folderId")), req)
        val type = req.q("type")
        val before = f.arr("_items")
        f["_items"] = JsonArray(before.filterNot { (it as JsonObject).i("ref_id") == req.pi("itemId") && (type == null || it.s("type") == type) })
        if (f.arr("_items").size == before.size) fail(404, "Not found.") else ok("message" to "Removed from folder.")
    }
    api("POST", "folders/{id}/favorite") { req ->
        val f = get(req)
        val fav = f.ints("_favorited_by")
        val now = req.uid !in fav
        f["_favorited_by"] = j(if (now) fav + req.uid else fav - req.uid)
        ok("data" to obj("is_favorited" to now, "id" to f.i("id")))
    }
}

// ------------------------------------------------------------------ communities

fun BackendStandIn.membership(c: Rec, uid: Int): JsonObject? = c.arr("_members").map { it as JsonObject }.firstOrNull { it.i("user_id") == uid }
fun BackendStandIn.activeMembers(c: Rec): List<Int> = c.arr("_members").map { it as JsonObject }.filter { it.s("status") == "active" }.mapNotNull { it.i("user_id") }

private fun BackendStandIn.setMember(c: Rec, uid: Int, role: String?, status: String?) {
    val old = membership(c, uid)
    val rest = c.arr("_members").filter { (it as JsonObject).i("user_id") != uid }
    c["_members"] = JsonArray(if (status == null) rest else rest + obj("user_id" to uid, "role" to (role ?: old?.s("role") ?: "member"),
        "status" to status, "joined_at" to (old?.s("joined_at") ?: BackendStandIn.now())))
}

fun BackendStandIn.communityView(c: Rec, req: Req): JsonObject {
    val me = membership(c, req.uid)
    val m = pub(c)
    val owner = users[c.i("user_id")!!]
    m["owner"] = obj("id" to c.i("user_id"), "name" to (owner?.let { displayName(it) } ?: ""))
    m["members_count"] = j(activeMembers(c).size)
    m["active_members_count"] = j(activeMembers(c).size)
    m["my_role"] = j(me?.s("role")); m["my_status"] = j(me?.s("status"))
    m["is_member"] = j(me?.s("status") == "active"); m["is_pending"] = j(me?.s("status") == "pending")
    val upcoming = t("outings").where { it.i("community_id") == c.i("id") && (it.s("date") ?: "") >= BackendStandIn.now().take(10) }.sortedBy { it.s("date") }
    m["upcoming_outings_count"] = j(upcoming.size)
    m["upcoming_outings"] = j(upcoming.map { o -> obj("id" to o.i("id"), "title" to o.s("title"), "date" to o.s("date"),
        "meeting_point_name" to (o.s("meeting_point_name") ?: o.s("meeting_point")), "participants_count" to o.arr("_participants").size) })
    m["premium_only"] = j(c.b("premium_only") ?: false)
    m["is_premium_member"] = j(false)
    m["is_active"] = j(true)
    return JsonObject(m)
}

private fun BackendStandIn.communities() {
    val cs = t("communities")
    fun admin(req: Req): Rec = cs.find(req.pi("id")).also { if (membership(it, req.uid)?.s("role") !in setOf("admin", "organizer")) refuse(403, "This action is unauthorized.") }
    api("GET", "communities") { req -> ok("data" to cs.where { membership(it, req.uid)?.s("status") == "active" }.map { communityView(it, req) }) }
    api("GET", "communities/explore") { req ->
        val q = req.q("q"); val type = req.qi("activity_type")
        val rows = cs.where { c -> c.b("is_listed") != false && (q == null || c.s("name")?.contains(q, true) == true) && (type == null || type in c.ints("activity_types")) }
        ok("data" to flatPage(req, rows.map { communityView(it, req) }))
    }
    api("GET", "communities/{id}") { req -> ok("data" to communityView(cs.find(req.pi("id")), req)) }
    api("POST", "communities") { req ->
        val b = req.json
        if (b.s("name").isNullOrBlank()) return@api fail(422, "The name field is required.")
        val c = cs.insert(mapOf("user_id" to j(req.uid), "join_mode" to j("open"), "is_listed" to j(true)))
        c.merge(b)
        c["slug"] = j(b.s("name")!!.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-') + "-" + c.i("id"))
        setMember(c, req.uid, "admin", "active")
        c["conversation_id"] = t("conversations").insert(mapOf("type" to j("community"), "name" to c["name"]!!, "community_id" to c["id"]!!, "owner_id" to j(req.uid)))["id"]!!
        ok(obj("data" to communityView(c, req)), 201)
    }
    api("PUT", "communities/{id}") { req -> val c = admin(req); c.merge(req.json, "_members", "slug", "conversation_id"); ok("data" to communityView(c, req)) }
    api("DELETE", "communities/{id}") { req ->
        val c = cs.find(req.pi("id"))
        if (c.i("user_id") != req.uid) return@api fail(403, "Only the owner can delete the community.")
        cs.delete(c.i("id")!!); ok("message" to "Community deleted.")
    }
    api("POST", "communities/{id}/join") { req ->
        val c = cs.find(req.pi("id"))
        if (membership(c, req.uid)?.s("status") == "active") return@api ok("status" to "active", "message" to "Already a member.")
        val status = if (c.s("join_mode") == "approval") "pending" else "active"
        setMember(c, req.uid, "member", status)
        if (status == "pending") notify(c.i("user_id"), "community_join_request", mapOf("community_id" to c.i("id"), "from" to displayName(req.me)))
        ok("status" to status, "message" to if (status == "active") "Joined." else "Request sent.")
    }
    api("POST", "communities/{id}/leave") { req ->
        val c = cs.find(req.pi("id"))
        if (c.i("user_id") == req.uid) return@api fail(422, "The owner cannot leave the community.")
        setMember(c, req.uid, null, null); ok("message" to "Left the community.")
    }
    api("GET", "communities/{id}/members") { req ->
        val c = cs.find(req.pi("id"))
        val status = req.q("status") ?: "active"
        val friends = friendsOf(req.uid)
        ok("data" to c.arr("_members").map { it as JsonObject }.filter { it.s("status") == status }.mapNotNull { mem ->
            val u = users[mem.i("user_id")!!] ?: return@mapNotNull null
            obj("id" to u.i("id"), "name" to displayName(u), "avatar_url" to u.s("avatar_url"), "avatar_hash" to u.s("avatar_hash"),
                "role" to mem.s("role"), "status" to mem.s("status"), "joined_at" to mem.s("joined_at"),
                "is_profile_public" to (settingsOf(u.i("id")!!).s("profile_visibility") == "public"), "is_friend" to (u.i("id") in friends))
        })
    }
    api("POST", "communities/{id}/members/{userId}/approve") { req -> val c = admin(req); membership(c, req.pi("userId")) ?: refuse(404, "Not found."); setMember(c, req.pi("userId"), null, "active"); notify(req.pi("userId"), "community_approved", mapOf("community_id" to c.i("id"))); ok("message" to "Member approved.") }
    api("POST", "communities/{id}/members/{userId}/reject") { req -> val c = admin(req); setMember(c, req.pi("userId"), null, null); ok("message" to "Request rejected.") }
    api("DELETE", "communities/{id}/members/{userId}") { req -> val c = admin(req); setMember(c, req.pi("userId"), null, null); ok("message" to "Member removed.") }
    api("PATCH", "communities/{id}/members/{userId}/role") { req ->
        val c = admin(req)
        val role = req.json.s("role") ?: return@api fail(422, "The role field is required.")
        membership(c, req.pi("userId")) ?: return@api fail(404, "Not found.")
        setMember(c, req.pi("userId"), role, "active"); ok("message" to "Role updated.")
    }
}

// ------------------------------------------------------------------ outings

private fun BackendStandIn.outings() {
    val outs = t("outings")
    fun parts(o: Rec) = o.arr("_participants").map { it as JsonObject }
    fun setPart(o: Rec, uid: Int, fields: JsonObject?) {
        val rest = parts(o).filter { it.i("user_id") != uid }
        o["_participants"] = JsonArray(if (fields == null) rest else rest + JsonObject(fields + mapOf("user_id" to j(uid), "joined_at" to j(BackendStandIn.now()))))
    }
    fun canEdit(o: Rec, req: Req) = o.i("user_id") == req.uid ||
        (o.i("community_id")?.let { t("communities")[it] }?.let { membership(it, req.uid)?.s("role") } in setOf("admin", "organizer"))
    fun participantView(p: JsonObject): JsonObject? {
        val u = users[p.i("user_id")!!] ?: return null
        return JsonObject(p + mapOf("id" to j(u.i("id")), "name" to j(displayName(u)), "public_name" to j(u.s("public_name")),
            "avatar_url" to j(u.s("avatar_url")), "avatar_hash" to j(u.s("avatar_hash"))))
    }
    fun sport(id: Int?) = sports.firstOrNull { it.i("id") == id }
    fun view(o: Rec, req: Req): JsonObject {
        val m = pub(o)
        val ps = parts(o)
        val creator = users[o.i("user_id")!!]?.let { obj("id" to it.i("id"), "name" to displayName(it), "avatar_url" to it.s("avatar_url")) }
        val community = o.i("community_id")?.let { t("communities")[it] }
        m["activity_type"] = sport(o.i("activity_type_id"))?.let { obj("id" to it.i("id"), "name" to it.s("name")) } ?: JsonNull
        m["community"] = community?.let { obj("id" to it.i("id"), "name" to it.s("name"), "slug" to it.s("slug")) } ?: JsonNull
        m["organizer"] = creator ?: JsonNull; m["creator"] = creator ?: JsonNull
        m["participants_count"] = j(ps.count { it.s("status") == "going" })
        m["going_count"] = j(ps.count { it.s("status") == "going" }); m["maybe_count"] = j(ps.count { it.s("status") == "maybe" })
        m["my_status"] = j(ps.firstOrNull { it.i("user_id") == req.uid }?.s("status"))
        m["can_edit"] = j(canEdit(o, req)); m["can_cancel"] = j(canEdit(o, req))
        m["participants"] = j(ps.mapNotNull { participantView(it) })
        o.s("share_token")?.let { m["share_url"] = j("${req.origin}/outings/share/$it") }
        return JsonObject(m)
    }
    fun compact(o: Rec, req: Req) = view(o, req).let { v ->
        obj("id" to v.i("id"), "title" to v.s("title"), "date" to v.s("date"), "meeting_point_name" to (v.s("meeting_point_name") ?: v.s("meeting_point")),
            "participants_count" to v.i("participants_count"), "my_status" to v.s("my_status"), "creator" to v["creator"],
            "activity_type" to v["activity_type"], "community" to v["community"], "elevation_gain" to v.i("elevation_gain"))
    }
    fun get(req: Req) = outs.find(req.pi("id"))
    fun fromRequest(o: Rec, b: JsonObject) {
        o.merge(JsonObject(b.filterKeys { it != "activity_type" }), "_participants", "community_id", "share_token")
        b.i("activity_type")?.let { o["activity_type_id"] = j(it) }
    }
    val today = { BackendStandIn.now().take(10) }
    fun filtered(rows: List<Rec>, filter: String?) = when (filter) {
        "past" -> rows.filter { (it.s("date") ?: "") < today() }.sortedByDescending { it.s("date") }
        "all" -> rows.sortedBy { it.s("date") }
        else -> rows.filter { (it.s("date") ?: "") >= today() }.sortedBy { it.s("date") }
    }
    api("GET", "communities/{id}/outings") { req ->
        t("communities").find(req.pi("id"))
        ok("data" to flatPage(req, filtered(outs.where { it.i("community_id") == req.pi("id") }, req.q("filter")).map { view(it, req) }))
    }
    api("POST", "communities/{id}/outings") { req ->
        val c = t("communities").find(req.pi("id"))
        if (membership(c, req.uid)?.s("status") != "active") return@api fail(403, "Only members can create outings.")
        val b = req.json
        if (b.s("title").isNullOrBlank() || b.s("date").isNullOrBlank()) return@api fail(422, "The title and date fields are required.")
        val o = outs.insert(mapOf("user_id" to j(req.uid), "community_id" to c["id"]!!, "status" to j("scheduled")))
        fromRequest(o, b)
        setPart(o, req.uid, obj("status" to "going"))
        activeMembers(c).filter { it != req.uid }.forEach { notify(it, "outing_created", mapOf("outing_id" to o.i("id"), "title" to o.s("title"))) }
        ok(obj("data" to view(o, req)), 201)
    }
    api("POST", "outings") { req ->
        val b = req.json
        if (b.s("title").isNullOrBlank()) return@api fail(422, "The title field is required.")
        val o = outs.insert(mapOf("user_id" to j(req.uid), "status" to j("scheduled")))
        fromRequest(o, b)
        setPart(o, req.uid, obj("status" to "going"))
        val overlap = outs.where { it !== o && it.s("date") == o.s("date") && parts(it).any { p -> p.i("user_id") == req.uid } }.firstOrNull()
        ok(obj("data" to obj("id" to o.i("id"), "title" to o.s("title"), "date" to o.s("date"), "trace_id" to o.i("trace_id"),
            "distance" to o.d("distance"), "elevation_gain" to o.i("elevation_gain"), "activity_type_id" to o.i("activity_type_id")),
            "warning" to overlap?.let { obj("outing_id" to it.i("id"), "title" to it.s("title"), "date" to it.s("date")) }), 201)
    }
    api("GET", "outings/{id}") { req -> ok("data" to view(get(req), req)) }
    api("PUT", "outings/{id}") { req ->
        val o = get(req)
        if (!canEdit(o, req)) return@api fail(403, "This action is unauthorized.")
        fromRequest(o, req.json)
        parts(o).mapNotNull { it.i("user_id") }.filter { it != req.uid }.forEach { notify(it, "outing_updated", mapOf("outing_id" to o.i("id"))) }
        ok("data" to view(o, req))
    }
    api("DELETE", "outings/{id}") { req ->
        val o = get(req)
        if (!canEdit(o, req)) return@api fail(403, "This action is unauthorized.")
        parts(o).mapNotNull { it.i("user_id") }.filter { it != req.uid }.forEach { notify(it, "outing_cancelled", mapOf("outing_id" to o.i("id"), "title" to o.s("title"))) }
        outs.delete(o.i("id")!!); ok("message" to "Outing cancelled.")
    }
    api("POST", "outings/{id}/join") { req ->
        val o = get(req)
        val status = req.json.s("status")?.takeIf { it in setOf("going", "maybe") } ?: return@api fail(422, "The status must be going or maybe.")
        val max = o.i("max_participants")
        if (status == "going" && max != null && parts(o).count { it.s("status") == "going" && it.i("user_id") != req.uid } >= max) {
            return@api fail(422, "This outing is full.")
        }
        setPart(o, req.uid, req.json)
        notify(o.i("user_id")?.takeIf { it != req.uid }, "outing_joined", mapOf("outing_id" to o.i("id"), "from" to displayName(req.me), "status" to status))
        ok("status" to status, "message" to "Participation saved.")
    }
    api("POST", "outings/{id}/leave") { req -> setPart(get(req), req.uid, null); ok("message" to "You left the outing.") }
    api("POST", "outings/{id}/declare") { req -> val o = get(req); o["home_declaration"] = obj("user_id" to req.uid, "done" to req.json.b("done")); ok("message" to "Declared.") }
    api("GET", "outings/{id}/participants") { req -> ok("data" to parts(get(req)).mapNotNull { participantView(it) }) }
    api("DELETE", "outings/{id}/participants/{userId}") { req ->
        val o = get(req)
        if (!canEdit(o, req)) return@api fail(403, "This action is unauthorized.")
        setPart(o, req.pi("userId"), null); ok("message" to "Participant removed.")
    }
    api("POST", "outings/{id}/invite") { req ->
        val o = get(req)
        val target = req.json.i("user_id")?.let { users[it] } ?: req.json.s("email")?.let { userByEmail(it) } ?: return@api fail(404, "User not found.")
        notify(target.i("id"), "outing_invite", mapOf("outing_id" to o.i("id"), "title" to o.s("title"), "from" to displayName(req.me), "message" to req.json.s("message")))
        ok("message" to "Invitation sent.")
    }
    api("POST", "outings/{id}/share") { req ->
        val o = get(req)
        if (o.s("share_token") == null) o["share_token"] = j(newToken(req.uid).substringAfter('|').take(20))
        ok("data" to obj("share_token" to o.s("share_token"), "share_url" to "${req.origin}/outings/share/${o.s("share_token")}"))
    }
    api("DELETE", "outings/{id}/share") { req -> val o = get(req); if (!canEdit(o, req)) return@api fail(403, "This action is unauthorized."); o.remove("share_token"); ok("message" to "Sharing stopped.") }
    api("GET", "user/outings") { req ->
        val rows = outs.where { o -> parts(o).any { it.i("user_id") == req.uid } }
        ok("data" to flatPage(req, filtered(rows, req.q("filter")).map { compact(it, req) }))
    }
    api("POST", "2.1/traces/{id}/copy") { req ->
        val src = t("traces").find(req.pi("id")).also { if (!canSee(it, req.uid)) refuse(404, "Not found.") }
        val copy = t("traces").insert(mapOf("user_id" to j(req.uid), "visibility" to j("private")))
        copy.merge(JsonObject(pub(src)), "visibility")
        copy["copied_from"] = j(src.i("id"))
        ok("success" to true, "trace_id" to copy.i("id"), "message" to "Trace copied.")
    }
}

// ------------------------------------------------------------------ chat

private fun BackendStandIn.chat() {
    val convs = t("conversations"); val msgs = t("messages")
    val lastRead = HashMap<String, Int>()
    fun members(c: Rec): List<Int> = c.i("community_id")?.let { t("communities")[it] }?.let { activeMembers(it) } ?: c.ints("member_ids")
    fun conv(req: Req, key: String = "id") = convs.find(req.pi(key)).also { if (req.uid !in members(it)) refuse(403, "This action is unauthorized.") }
    fun msgView(m: Rec, req: Req): JsonObject {
        val u = users[m.i("user_id")!!]
        val v = pub(m)
        v["sender_name"] = j(u?.let { displayName(it) }); v["sender_initial"] = j(u?.let { displayName(it).take(1).uppercase() })
        v["is_mine"] = j(m.i("user_id") == req.uid)
        v["created_at_short"] = j(m.s("created_at")?.substring(11, 16))
        m.i("reply_to_id")?.let { msgs[it] }?.let { r -> v["reply_to"] = obj("id" to r.i("id"), "sender_name" to users[r.i("user_id")!!]?.let { displayName(it) }, "body" to r.s("body")) }
        val reacts = m.arr("_reactions").map { it as JsonObject }
        v["reactions"] = j(reacts.groupBy { it.s("emoji")!! }.map { (e, l) -> obj("emoji" to e, "count" to l.size, "user_ids" to l.mapNotNull { it.i("user_id") }) })
        v["is_pinned"] = j(m.s("pinned_at") != null)
        return JsonObject(v)
    }
    fun unread(c: Rec, uid: Int) = msgs.where { it.i("conversation_id") == c.i("id") && it.i("user_id") != uid && it.i("id")!! > (lastRead["${c.i("id")}:$uid"] ?: 0) }.size
    fun convView(c: Rec, req: Req): JsonObject {
        val last = msgs.where { it.i("conversation_id") == c.i("id") }.lastOrNull()
        val others = members(c).filter { it != req.uid }.mapNotNull { users[it] }
        val name = if (c.s("type") == "direct") others.firstOrNull()?.let { displayName(it) } ?: "" else c.s("name") ?: ""
        return JsonObject(pub(c) + mapOf("name" to j(name), "avatar_initial" to j(name.take(1).uppercase()),
            "avatar_url" to j(if (c.s("type") == "direct") others.firstOrNull()?.s("avatar_url") else null),
            "last_message" to j(last?.s("body")), "last_message_at" to j(last?.s("created_at") ?: c.s("created_at")),
            "unread_count" to j(unread(c, req.uid)),
            "archived_at" to j(if (req.uid in c.ints("_archived_by")) c.s("updated_at") else null),
            "permission" to j(if (c.i("owner_id") == req.uid) "owner" else "member"), "isAdmin" to j(c.i("owner_id") == req.uid)))
    }
    fun post(c: Rec, req: Req, body: String?, reply: Int?, attachments: List<JsonObject>): Rec {
        if (body.isNullOrBlank() && attachments.isEmpty()) refuse(422, "The body field is required.")
        val m = msgs.insert(mapOf("conversation_id" to c["id"]!!, "user_id" to j(req.uid), "body" to j(body), "reply_to_id" to j(reply), "attachments" to j(attachments)))
        linkPreviewFor(body)?.let { m["link_preview"] = it }
        lastRead["${c.i("id")}:${req.uid}"] = m.i("id")!!
        c["_deleted_by"] = JsonArray(emptyList())
        members(c).filter { it != req.uid }.forEach { notify(it, "chat_message", mapOf("conversation_id" to c.i("id"), "from" to displayName(req.me), "body" to body)) }
        return m
    }
    fun mine(req: Req) = convs.where { req.uid in members(it) && req.uid !in it.ints("_deleted_by") }
    api("GET", "chat/conversations") { req ->
        // Without "archived", every conversation (the archived ones with their archived_at).
        val archived = req.q("archived")?.let { it == "1" || it == "true" }
        ok("data" to mine(req).filter { archived == null || (req.uid in it.ints("_archived_by")) == archived }.map { convView(it, req) }
            .sortedByDescending { it.s("last_message_at") })
    }
    api("POST", "chat/conversations") { req ->
        val other = req.json.i("user_id")?.let { users[it] } ?: return@api fail(404, "User not found.")
        val pair = setOf(req.uid, other.i("id")!!)
        val c = convs.where { it.s("type") == "direct" && it.ints("member_ids").toSet() == pair }.firstOrNull()
            ?: convs.insert(mapOf("type" to j("direct"), "member_ids" to j(pair.toList()), "owner_id" to j(req.uid)))
        c["_deleted_by"] = j(c.ints("_deleted_by") - req.uid)
        ok("data" to convView(c, req))
    }
    api("POST", "chat/groups") { req ->
        val b = req.json
        if (b.s("name").isNullOrBlank()) return@api fail(422, "The name field is required.")
        val ids = (listOf(req.uid) + b.ints("member_ids").filter { users[it] != null }).distinct()
        ok(obj("data" to convView(convs.insert(mapOf("type" to j("group"), "name" to b["name"]!!, "member_ids" to j(ids), "owner_id" to j(req.uid))), req)), 201)
    }
    api("GET", "chat/conversations/{id}/messages") { req ->
        val c = conv(req)
        val before = req.qi("before_id") ?: Int.MAX_VALUE
        val list = msgs.where { it.i("conversation_id") == c.i("id") && it.i("id")!! < before }.takeLast(50)
        ok("data" to list.map { msgView(it, req) },
            "read_receipts" to members(c).filter { it != req.uid }.map { u -> obj("user_id" to u, "last_read_at" to lastRead["${c.i("id")}:$u"]?.let { msgs[it]?.s("created_at") }) })
    }
    api("POST", "chat/conversations/{id}/messages") { req ->
        val c = conv(req)
        val files = req.parts.filter { it.filename != null }.map { p ->
            val a = t("attachments").insert(mapOf("user_id" to j(req.uid), "conversation_id" to c["id"]!!))
            val key = "chat/${a.i("id")}-${p.filename}"
            blobs[key] = (p.type ?: "application/octet-stream") to p.data
            a["_key"] = j(key)
            obj("id" to a.i("id"), "name" to p.filename, "file_name" to p.filename, "mime" to p.type, "size" to p.data.size,
                "url" to "${req.origin}/api/chat/attachment/${a.i("id")}")
        }
        val b = req.bodyEl as? JsonObject ?: JsonObject(emptyMap())
        ok(obj("data" to msgView(post(c, req, b.s("body"), b.i("reply_to_id"), files), req)), 201)
    }
    api("GET", "chat/attachment/{id}") { req ->
        val a = t("attachments").find(req.pi("id"))
        if (req.uid !in members(convs.find(a.i("conversation_id")!!))) return@api fail(403, "This action is unauthorized.")
        val (type, data) = blobs[a.s("_key")!!] ?: return@api fail(404, "Not found.")
        Res(200, data, type)
    }
    api("DELETE", "chat/attachment/{id}") { req -> val a = ownedOr403(t("attachments").find(req.pi("id")), req); blobs.remove(a.s("_key")); t("attachments").delete(req.pi("id")); ok("message" to "Deleted.") }
    api("POST", "chat/conversations/{id}/read") { req ->
        val c = conv(req)
        msgs.where { it.i("conversation_id") == c.i("id") }.lastOrNull()?.let { lastRead["${c.i("id")}:${req.uid}"] = it.i("id")!! }
        ok("message" to "Read.")
    }
    fun msg(req: Req): Rec = msgs.find(req.pi("msgId")).also { if (it.i("conversation_id") != conv(req).i("id")) refuse(404, "Not found.") }
    api("PUT", "chat/conversations/{id}/messages/{msgId}") { req ->
        val m = ownedOr403(msg(req), req)
        m["body"] = req.json["body"] ?: return@api fail(422, "The body field is required.")
        m["edited_at"] = j(BackendStandIn.now())
        ok("data" to obj("id" to m.i("id"), "body" to m.s("body"), "edited_at" to m.s("edited_at")))
    }
    api("DELETE", "chat/conversations/{id}/messages/{msgId}") { req -> msgs.delete(ownedOr403(msg(req), req).i("id")!!); ok("message" to "Deleted.") }
    api("POST", "chat/conversations/{id}/messages/{msgId}/reactions") { req ->
        val m = msg(req)
        val emoji = req.json.s("emoji") ?: return@api fail(422, "The emoji field is required.")
        val rs = m.arr("_reactions").map { it as JsonObject }
        val has = rs.any { it.i("user_id") == req.uid && it.s("emoji") == emoji }
        m["_reactions"] = j(if (has) rs.filterNot { it.i("user_id") == req.uid && it.s("emoji") == emoji } else rs + obj("user_id" to req.uid, "emoji" to emoji))
        ok("data" to obj("reactions" to msgView(m, req)["reactions"]))
    }
    api("POST", "chat/conversations/{id}/messages/{msgId}/pin") { req -> msg(req)["pinned_at"] = j(BackendStandIn.now()); ok("message" to "Pinned.") }
    api("DELETE", "chat/conversations/{id}/messages/{msgId}/pin") { req -> msg(req).remove("pinned_at"); ok("message" to "Unpinned.") }
    api("POST", "chat/conversations/{id}/messages/{msgId}/forward") { req ->
        val m = msg(req)
        val ids = req.json.ints("conversation_ids").ifEmpty { listOfNotNull(req.json.i("conversation_id")) }
        ids.forEach { id -> convs.find(id).also { c -> if (req.uid !in members(c)) refuse(403, "This action is unauthorized."); post(c, req, m.s("body"), null, m.arr("attachments").map { it as JsonObject }) } }
        ok("message" to "Forwarded.")
    }
    api("GET", "chat/conversations/{id}/pinned") { req -> val c = conv(req); ok("data" to msgs.where { it.i("conversation_id") == c.i("id") && it.s("pinned_at") != null }.map { msgView(it, req) }) }
    api("GET", "chat/conversations/{id}/search") { req ->
        val c = conv(req); val q = req.q("q").orEmpty()
        val hits = msgs.where { it.i("conversation_id") == c.i("id") && it.s("body")?.contains(q, true) == true }
        ok("data" to hits.drop(req.qi("offset") ?: 0).take(req.qi("limit") ?: 50).map { msgView(it, req) }, "total" to hits.size)
    }
    api("GET", "chat/conversations/{id}/media") { req ->
        val c = conv(req)
        val atts = msgs.where { it.i("conversation_id") == c.i("id") }.flatMap { m -> m.arr("attachments").map { a -> JsonObject((a as JsonObject) + ("message_id" to j(m.i("id")))) } }
        val links = msgs.where { it.i("conversation_id") == c.i("id") }.flatMap { m -> Regex("https?://\\S+").findAll(m.s("body") ?: "").map { obj("url" to it.value, "normalized_url" to it.value.substringAfter("://").trimEnd('/'),
            "domain" to it.value.substringAfter("://").substringBefore('/'), "message_id" to m.i("id"), "created_at" to m.s("created_at")) } }
        fun image(a: JsonElement) = (a as JsonObject).s("mime")?.startsWith("image/") == true
        val list = when (req.q("type")) { "links" -> links; "images" -> atts.filter { image(it) }; "files" -> atts.filterNot { image(it) }; else -> atts }
        val page = list.drop(req.qi("offset") ?: 0).take(req.qi("limit") ?: 50)
        // The links also under "links" (ChatLinksResponse reads that name too).
        if (req.q("type") == "links") ok("data" to page, "links" to page, "total" to list.size) else ok("data" to page, "total" to list.size)
    }
    api("GET", "chat/conversations/{id}/members") { req ->
        val c = conv(req)
        val ids = members(c)
        fun member(u: Rec) = JsonObject(card(u) + mapOf("is_me" to j(u.i("id") == req.uid)))
        ok("data" to obj("members" to ids.mapNotNull { users[it] }.map { member(it) }, "addable" to (friendsOf(req.uid) - ids.toSet()).mapNotNull { users[it] }.map { member(it) }))
    }
    api("POST", "chat/conversations/{id}/members") { req ->
        val c = conv(req)
        if (c.s("type") != "group") return@api fail(422, "Members can only be added to a group.")
        val uid = req.json.i("user_id")?.takeIf { users[it] != null } ?: return@api fail(404, "User not found.")
        c["member_ids"] = j((c.ints("member_ids") + uid).distinct()); ok("message" to "Member added.")
    }
    api("DELETE", "chat/conversations/{id}/members/{userId}") { req ->
        val c = conv(req)
        if (c.i("owner_id") != req.uid) return@api fail(403, "This action is unauthorized.")
        c["member_ids"] = j(c.ints("member_ids") - req.pi("userId")); ok("message" to "Member removed.")
    }
    api("PATCH", "chat/conversations/{id}/name") { req ->
        val c = conv(req)
        c["name"] = req.json["name"]?.takeIf { c.s("type") == "group" } ?: return@api fail(422, "Only a group can be renamed.")
        ok("message" to "Renamed.")
    }
    api("POST", "chat/conversations/{id}/leave") { req -> val c = conv(req); c["member_ids"] = j(c.ints("member_ids") - req.uid); ok("message" to "Left.") }
    api("POST", "chat/conversations/{id}/archive") { req -> val c = conv(req); c["_archived_by"] = j((c.ints("_archived_by") + req.uid).distinct()); c["updated_at"] = j(BackendStandIn.now()); ok("message" to "Archived.") }
    api("POST", "chat/conversations/{id}/unarchive") { req -> val c = conv(req); c["_archived_by"] = j(c.ints("_archived_by") - req.uid); ok("message" to "Unarchived.") }
    api("DELETE", "chat/conversations/{id}") { req -> val c = conv(req); c["_deleted_by"] = j((c.ints("_deleted_by") + req.uid).distinct()); ok("message" to "Deleted.") }
    api("GET", "chat/friends") { req -> ok("data" to friendsOf(req.uid).mapNotNull { users[it] }.map { card(it) }) }
    api("POST", "chat/heartbeat") { req -> req.me["last_seen_at"] = j(BackendStandIn.now()); ok("message" to "ok") }
    api("GET", "chat/unread-count") { req ->
        val per = mine(req).associate { it.i("id").toString() to unread(it, req.uid) }.filterValues { it > 0 }
        ok("total" to per.values.sum(), "unread_count" to per.values.sum(), "conversations" to per,
            "notifications" to t("notifications").where { it.i("user_id") == req.uid && it.s("read_at") == null }.size)
    }
}

// ------------------------------------------------------------------ friends, follows, groups

private fun BackendStandIn.friends() {
    val invites = t("invites"); val fr = t("friendships"); val follows = t("follows")
    fun invView(i: Rec) = obj("id" to i.i("id"), "inviter" to users[i.i("inviter_id")!!]?.let { card(it) },
        "invitee" to (i.i("invitee_id")?.let { users[it] } ?: i.s("email")?.let { userByEmail(it) })?.let { card(it) },
        "email" to i.s("email"), "token" to i.s("token"), "status" to i.s("status"), "created_at" to i.s("created_at"))
    fun isInvitee(i: Rec, u: Rec) = i.i("invitee_id") == u.i("id") || (i.i("invitee_id") == null && i.s("email") == u.s("email"))
    api("GET", "friends") { req -> ok("data" to friendsOf(req.uid).mapNotNull { users[it] }.map { card(it) }) }
    api("DELETE", "friends/{userId}") { req ->
        val pair = setOf(req.uid, req.pi("userId"))
        val rows = fr.where { setOf(it.i("a"), it.i("b")) == pair }
        if (rows.isEmpty()) return@api fail(404, "Not found.")
        rows.forEach { fr.delete(it.i("id")!!) }; ok("message" to "Friend removed.")
    }
    api("POST", "user-invite") { req ->
        val b = req.json
        val target = b.i("user_id")?.let { users[it] ?: refuse(404, "User not found.") } ?: b.s("email")?.let { userByEmail(it) }
        val email = target?.s("email") ?: b.s("email")?.trim()?.lowercase() ?: return@api fail(422, "A user or an e-mail is required.")
        if (target?.i("id") == req.uid) return@api fail(422, "You cannot invite yourself.")
        if (target != null && target.i("id") in friendsOf(req.uid)) return@api fail(422, "You are already friends.")
        if (invites.where { it.s("status") == "pending" && it.i("inviter_id") == req.uid && it.s("email") == email }.isNotEmpty()) return@api fail(422, "An invitation is already pending.")
        val i = invites.insert(mapOf("inviter_id" to j(req.uid), "invitee_id" to j(target?.i("id")), "email" to j(email),
            "token" to j(newToken(req.uid).substringAfter('|').take(16)), "status" to j("pending")))
        notify(target?.i("id"), "friend_request", mapOf("invite_id" to i.i("id"), "from" to displayName(req.me)))
        ok("message" to "Invitation sent.")
    }
    api("GET", "user-invites/received") { req -> ok("data" to invites.where { it.s("status") == "pending" && isInvitee(it, req.me) }.map { invView(it) }) }
    api("GET", "user-invites/sent") { req -> ok("data" to invites.where { it.s("status") == "pending" && it.i("inviter_id") == req.uid }.map { invView(it) }) }
    api("GET", "user-invites/suggestions") { req ->
        val mine = friendsOf(req.uid)
        ok("data" to mine.flatMap { friendsOf(it) }.toSet().minus(mine).minus(req.uid).mapNotNull { users[it] }.map { card(it) })
    }
    api("POST", "user-invites/{id}/accept") { req ->
        val i = invites.find(req.pi("id"))
        if (!isInvitee(i, req.me) || i.s("status") != "pending") return@api fail(404, "Not found.")
        i["status"] = j("accepted"); i["invitee_id"] = j(req.uid)
        fr.insert(mapOf("a" to i["inviter_id"]!!, "b" to j(req.uid)))
        notify(i.i("inviter_id"), "friend_accepted", mapOf("user_id" to req.uid, "from" to displayName(req.me)))
        ok("message" to "Invitation accepted.")
    }
    api("DELETE", "user-invite/{id}") { req ->
        val i = invites.find(req.pi("id"))
        if (i.i("inviter_id") != req.uid && !isInvitee(i, req.me)) return@api fail(404, "Not found.")
        invites.delete(i.i("id")!!); ok("message" to "Invitation deleted.")
    }
    api("GET", "users/search") { req ->
        val q = req.q("q")?.trim().orEmpty()
        if (q.length < 2) return@api ok("data" to emptyList<Any>())
        ok("data" to users.where { u -> u.i("id") != req.uid && listOf("name", "public_name", "email").any { u.s(it)?.contains(q, true) == true } }.map { card(it) })
    }
    fun followPage(req: Req, ids: List<Int>) = pageOf(req, ids.mapNotNull { users[it] }.map { card(it) }).let { (s, m) -> obj("data" to s, "meta" to m) }
    api("GET", "user/followers") { req -> ok(followPage(req, follows.where { it.i("followee_id") == req.uid }.mapNotNull { it.i("follower_id") })) }
    api("GET", "user/following") { req -> ok(followPage(req, follows.where { it.i("follower_id") == req.uid }.mapNotNull { it.i("followee_id") })) }
    api("POST", "users/{userId}/follow") { req ->
        val target = users.find(req.pi("userId"))
        if (target.i("id") == req.uid) return@api fail(422, "You cannot follow yourself.")
        if (follows.where { it.i("follower_id") == req.uid && it.i("followee_id") == target.i("id") }.isEmpty()) {
            follows.insert(mapOf("follower_id" to j(req.uid), "followee_id" to target["id"]!!))
            notify(target.i("id"), "new_follower", mapOf("user_id" to req.uid, "from" to displayName(req.me)))
        }
        ok("message" to "Following.")
    }
    api("DELETE", "users/{userId}/follow") { req ->
        follows.where { it.i("follower_id") == req.uid && it.i("followee_id") == req.pi("userId") }.forEach { follows.delete(it.i("id")!!) }
        ok("message" to "Unfollowed.")
    }
    api("GET", "users/{userId}/profile") { req ->
        val u = users.find(req.pi("userId"))
        val uid = u.i("id")!!
        val isFriend = uid in friendsOf(req.uid)
        val vis = settingsOf(uid).s("profile_visibility")
        val open = uid == req.uid || vis == "public" || (vis == "friends" && isFriend)
        // A profile the viewer may not see is refused: the app shows it as private (with an invitation).
        if (!open) return@api fail(403, "This profile is private.")
        val acts = t("activities").where { it.i("user_id") == uid && canSee(it, req.uid) }
        fun meters(a: Rec) = a.d("distance") ?: ((a.d("distance_km") ?: 0.0) * 1000)
        ok(JsonObject(card(u) + mapOf("is_friend" to j(isFriend), "is_me" to j(uid == req.uid), "is_profile_public" to j(vis == "public"),
            "is_following" to j(follows.where { it.i("follower_id") == req.uid && it.i("followee_id") == uid }.isNotEmpty()),
            "is_followed_by" to j(follows.where { it.i("follower_id") == uid && it.i("followee_id") == req.uid }.isNotEmpty()),
            "followers_count" to j(follows.where { it.i("followee_id") == uid }.size),
            "following_count" to j(follows.where { it.i("follower_id") == uid }.size),
            "can_view" to j(open),
            // The keys the app reads (FriendsViewModel.parseUserProfile): distance in metres, duration in seconds.
            "stats" to obj("total_distance" to acts.sumOf { meters(it) }, "total_elevation" to acts.sumOf { it.d("elevation_gain") ?: 0.0 }.toInt(),
                "total_duration" to acts.sumOf { it.d("estimated_duration") ?: 0.0 }.toInt(), "activity_count" to acts.size,
                "trace_count" to t("traces").where { it.i("user_id") == uid && canSee(it, req.uid) }.size),
            "activities" to JsonArray(acts.sortedByDescending { it.s("hike_date") ?: it.s("created_at") ?: "" }.take(20).map { a ->
                obj("id" to a.i("id"), "name" to a.s("name"), "distance" to meters(a), "elevation_gain" to a.d("elevation_gain"),
                    "estimated_duration" to a.d("estimated_duration"), "hike_date" to (a.s("hike_date") ?: a.s("created_at")), "activity_id" to a.i("activity_id"),
                    "likes_count" to a.ints("_liked_by").size, "is_liked" to (req.uid in a.ints("_liked_by")),
                    "comments_count" to t("comments").where { it.i("activity_id") == a.i("id") }.size)
            }))))
    }
}

private fun BackendStandIn.groups() {
    val gs = t("friend_groups")
    fun view(g: Rec, req: Req) = obj("id" to g.i("id"), "name" to g.s("name"), "is_owner" to (g.i("user_id") == req.uid),
        "members_count" to g.ints("member_ids").size, "members" to g.ints("member_ids").mapNotNull { users[it] }.map { card(it) },
        "created_at" to g.s("created_at"), "updated_at" to g.s("updated_at"))
    fun own(req: Req, key: String = "id") = ownedOr403(gs.find(req.pi(key)), req)
    api("GET", "friend-groups") { req -> ok("data" to mine("friend_groups", req).map { view(it, req) }) }
    api("POST", "friend-groups") { req ->
        val name = req.json.s("name")?.takeIf { it.isNotBlank() } ?: return@api fail(422, "The name field is required.")
        ok(obj("data" to view(gs.insert(mapOf("user_id" to j(req.uid), "name" to j(name), "member_ids" to j(emptyList<Int>()))), req)), 201)
    }
    api("GET", "friend-groups/{id}") { req ->
        val g = gs.find(req.pi("id"))
        ok("data" to view(if (req.uid in g.ints("member_ids")) g else own(req), req))
    }
    api("PUT", "friend-groups/{id}") { req ->
        val g = own(req)
        g["name"] = req.json["name"]?.takeIf { req.json.s("name")?.isNotBlank() == true } ?: return@api fail(422, "The name field is required.")
        ok("data" to view(g, req))
    }
    api("DELETE", "friend-groups/{id}") { req -> gs.delete(own(req).i("id")!!); ok("message" to "Group deleted.") }
    api("POST", "friend-groups/{groupId}/members") { req ->
        val f = req.json.i("friend_id") ?: return@api fail(422, "The friend_id field is required.")
        // Joining by a group link: a friend of the owner adds themselves.
        gs.find(req.pi("groupId")).takeIf { f == req.uid && it.i("user_id") != req.uid && req.uid in friendsOf(it.i("user_id")!!) }?.let { g ->
            g["member_ids"] = j((g.ints("member_ids") + f).distinct()); return@api ok("message" to "Member added.")
        }
        val g = own(req, "groupId")
        if (f !in friendsOf(req.uid)) return@api fail(422, "Only friends can be added to a group.")
        g["member_ids"] = j((g.ints("member_ids") + f).distinct()); ok("message" to "Member added.")
    }
    api("DELETE", "friend-groups/{groupId}/members/{userId}") { req -> val g = own(req, "groupId"); g["member_ids"] = j(g.ints("member_ids") - req.pi("userId")); ok("message" to "Member removed.") }
}

// ------------------------------------------------------------------ goals and gear

private fun BackendStandIn.goalsAndGear() {
    val goals = t("goals"); val gears = t("gears")
    fun upsert(req: Req, g: JsonObject) {
        val period = g.s("period") ?: refuse(422, "The period field is required.")
        val metric = g.s("metric") ?: refuse(422, "The metric field is required.")
        val value = g.d("value") ?: refuse(422, "The value field is required.")
        val act = g.i("activity_id")
        val row = goals.where { it.i("user_id") == req.uid && it.i("activity_id") == act && it.s("period") == period && it.s("metric") == metric }.firstOrNull()
            ?: goals.insert(mapOf("user_id" to j(req.uid), "activity_id" to j(act), "period" to j(period), "metric" to j(metric)))
        row["value"] = j(value)
    }
    api("GET", "user/goals") { req ->
        val only = req.qi("activity_id")
        val rows = mine("goals", req).filter { only == null || it.i("activity_id") == only }
        // Each sport of the account (its favourites, then those of its activities) is answered too, with no target where none was set.
        val practised = ((req.me["favorite_activities"] as? JsonArray).orEmpty().mapNotNull { (it as JsonObject).i("id") } +
            mine("activities", req).mapNotNull { it.i("activity_id") }).filter { only == null || it == only }
        val groups = rows.groupBy { it.i("activity_id") } + practised.filter { id -> rows.none { it.i("activity_id") == id } }.associateWith { emptyList<Rec>() }
        ok(j(groups.map { (act, l) ->
            val s = sports.firstOrNull { it.i("id") == act }
            obj("activity_id" to act, "activity_name" to s?.s("name"), "activity_slug" to s?.s("slug"),
                "goals" to l.associate { "${it.s("period")}_${it.s("metric")}" to it.d("value") })
        }))
    }
    api("POST", "user/goals") { req ->
        val b = req.json
        (b["goals"] as? JsonArray)?.forEach { upsert(req, it as JsonObject) } ?: upsert(req, b)
        ok("message" to "Goals saved.")
    }
    api("DELETE", "user/goals") { req ->
        val b = req.json
        val rows = mine("goals", req).filter { it.i("activity_id") == b.i("activity_id") && it.s("period") == b.s("period") && it.s("metric") == b.s("metric") }
        rows.forEach { goals.delete(it.i("id")!!) }
        if (rows.isEmpty()) fail(404, "Goal not found.") else ok("message" to "Goal deleted.")
    }
    fun gearView(g: Rec): JsonObject {
        val acts = t("activities").where { it.i("gear_id") == g.i("id") }
        val km = acts.sumOf { it.d("distance_km") ?: ((it.d("distance") ?: 0.0) / 1000) } + (g.d("initial_distance_km") ?: 0.0)
        return JsonObject(pub(g) + mapOf("effective_wear_threshold_km" to (g["wear_threshold_km"] ?: JsonNull),
            "stats" to obj("total_km" to km, "total_elevation_m" to acts.sumOf { it.d("elevation_gain") ?: 0.0 }.toInt(),
                "activity_count" to acts.size)))
    }
    api("GET", "user/gears") { req -> ok("gears" to mine("gears", req).map { gearView(it) }) }
    api("POST", "user/gears") { req ->
        val b = req.json
        if (b.s("name").isNullOrBlank() || b.s("type").isNullOrBlank()) return@api fail(422, "The type and name fields are required.")
        val g = gears.insert(mapOf("user_id" to j(req.uid))); g.merge(b)
        ok(obj("gear" to gearView(g)), 201)
    }
    api("PATCH", "user/gears/{id}") { req -> val g = ownedOr403(gears.find(req.pi("id")), req); g.merge(req.json); ok("gear" to gearView(g)) }
    api("DELETE", "user/gears/{id}") { req -> gears.delete(ownedOr403(gears.find(req.pi("id")), req).i("id")!!); ok("message" to "Gear deleted.") }
}

// ------------------------------------------------------------------ notifications and support

private fun BackendStandIn.inbox() {
    val ns = t("notifications"); val tickets = t("tickets")
    api("GET", "notifications") { req ->
        ok("data" to flatPage(req, mine("notifications", req).reversed().map { n ->
            JsonObject(pub(n) + mapOf("read_at" to (n["read_at"] ?: JsonNull), "is_read" to j(n.s("read_at") != null)))
        }))
    }
    api("PATCH", "notifications/{id}/read") { req -> ownedOr403(ns.find(req.pi("id")), req)["read_at"] = j(BackendStandIn.now()); ok("message" to "Read.") }
    api("PATCH", "notifications/read-all") { req -> mine("notifications", req).forEach { it.putIfAbsent("read_at", j(BackendStandIn.now())) }; ok("message" to "All read.") }
    fun view(tk: Rec) = JsonObject(pub(tk) + mapOf("messages" to tk.arr("_messages"), "is_closed" to j(tk.s("status") == "closed")))
    fun own(req: Req) = tickets.find(req.pi("id")).also { if (it.i("user_id") != req.uid) refuse(404, "Not found.") }
    api("GET", "2.1/support/tickets") { req -> ok("data" to mine("tickets", req).reversed().map { view(it) }) }
    api("GET", "2.1/support/tickets/{id}") { req -> ok("data" to view(own(req))) }
    api("POST", "2.1/support/tickets") { req ->
        val b = req.json
        if (b.s("subject").isNullOrBlank() || b.s("body").isNullOrBlank()) return@api fail(422, "The subject and body fields are required.")
        val tk = tickets.insert(mapOf("user_id" to j(req.uid), "subject" to b["subject"]!!, "body" to b["body"]!!,
            "category" to (b["category"] ?: j("question")), "status" to j("open")))
        tk["_messages"] = j(listOf(obj("id" to 1, "body" to b.s("body"), "is_admin_reply" to false, "created_at" to tk.s("created_at"))))
        ok(obj("data" to view(tk)), 201)
    }
    api("POST", "2.1/support/tickets/{id}/messages") { req ->
        val tk = own(req)
        if (tk.s("status") == "closed") return@api fail(422, "This ticket is closed.")
        val body = req.json.s("body")?.takeIf { it.isNotBlank() } ?: return@api fail(422, "The body field is required.")
        val m = obj("id" to tk.arr("_messages").size + 1, "body" to body, "is_admin_reply" to false, "created_at" to BackendStandIn.now())
        tk["_messages"] = JsonArray(tk.arr("_messages") + m); tk["updated_at"] = j(BackendStandIn.now())
        ok(obj("data" to m), 201)
    }
}

// ------------------------------------------------------------------ shares

private fun BackendStandIn.shares() {
    val ss = t("shares")
    val kinds = shareKinds
    fun view(s: Rec, req: Req) = JsonObject(pub(s) + mapOf("share_url" to j("${req.origin}/s/${s.s("token")}"),
        "sender_name" to j(users[s.i("sender_user_id")!!]?.let { displayName(it) })))
    api("POST", "shares") { req ->
        val b = req.json
        val type = b.s("shareable_type")?.lowercase()?.substringAfterLast('\\') ?: return@api fail(422, "The shareable_type field is required.")
        val table = kinds[type] ?: return@api fail(422, "Unknown shareable_type.")
        val id = b.i("shareable_id") ?: return@api fail(422, "The shareable_id field is required.")
        ownedOr403(t(table).find(id), req)
        val recipient = b.i("recipient_user_id")?.let { users[it] ?: refuse(404, "User not found.") } ?: b.s("recipient_email")?.let { userByEmail(it) }
        val s = ss.insert(mapOf("sender_user_id" to j(req.uid), "shareable_type" to j(type), "shareable_id" to j(id),
            "permission" to (b["permission"] ?: j("read")), "layer" to (b["layer"] ?: JsonNull), "recipient_user_id" to j(recipient?.i("id")),
            "recipient_email" to j(recipient?.s("email") ?: b.s("recipient_email")), "status" to j("pending"),
            "token" to j(newToken(req.uid).substringAfter('|').take(24))))
        notify(recipient?.i("id"), "share_received", mapOf("share_id" to s.i("id"), "from" to displayName(req.me), "type" to type,
            "shareable_type" to (if (type == "hike") "Activity" else type.replaceFirstChar { it.uppercase() }), "shareable_id" to id))
        ok(obj("id" to s.i("id"), "token" to s.s("token"), "shareable_type" to type, "shareable_id" to id, "permission" to s.s("permission"),
            "layer" to s.s("layer"), "share_url" to "${req.origin}/s/${s.s("token")}"), 201)
    }
    api("GET", "shares") { req -> ok("data" to ss.where { it.i("sender_user_id") == req.uid && it.s("status") != "revoked" }.map { view(it, req) }) }
    api("GET", "shares/received") { req -> ok("data" to ss.where { isRecipient(it, req.me) && it.s("status") != "revoked" }.map { view(it, req) }) }
    api("DELETE", "shares/{id}") { req ->
        val s = ss.find(req.pi("id"))
        if (s.i("sender_user_id") != req.uid) return@api fail(403, "This action is unauthorized.")
        s["status"] = j("revoked"); ok("message" to "Share revoked.")
    }
    api("POST", "shares/{id}/accept") { req ->
        val s = ss.find(req.pi("id"))
        if (!isRecipient(s, req.me) || s.s("status") == "revoked") return@api fail(404, "Not found.")
        s["status"] = j("accepted"); s["accepted_at"] = j(BackendStandIn.now()); s["recipient_user_id"] = j(req.uid)
        ok("message" to "Share accepted.")
    }
    api("GET", "shares/token/{token}") { req ->
        val s = ss.where { it.s("token") == req.p("token") }.firstOrNull() ?: return@api fail(404, "Not found.")
        if (s.s("status") == "revoked" || t(kinds[s.s("shareable_type")]!!)[s.i("shareable_id")!!] == null) return@api fail(410, "This share link has expired.")
        // The link resolver reads the model's class name ("Activity", "Trace", "Folder").
        val type = if (s.s("shareable_type") == "hike") "activity" else s.s("shareable_type")!!
        ok("data" to JsonObject(view(s, req) + ("shareable_type" to j(type.replaceFirstChar { it.uppercase() }))))
    }
}
