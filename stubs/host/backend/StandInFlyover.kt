/*
 * STAND-IN (test scope): the flyover video routes of the backend stand-in (see BackendStandIn.kt).
 * The music catalogue (server reference data), an activity's photos for the composer (its uploaded
 * media), and the render of a paid account's activity: POST starts it with a config, each GET with
 * the same config polls it ("rendering" once, then "ready" with a video stored among the blobs),
 * a GET with another config answers "none" and the last config; DELETE cancels it. Unpaid accounts
 * get 403 premium_required, as the stand-in's premium routes.
 */
package stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Keeps one render row per activity in "flyover_renders": POST deletes any earlier row for that
 * activity and stores the config, the GET rebuilds the config from the query (flags true only for
 * "1", media ids sorted) and advances the row only when the two configs are equal, turning it
 * ready on the second such GET with a 64-byte zeroed blob. Films in "flyover_films" mark one more
 * day done per GET and become ready once the GETs reach the number of days. DELETE removes the
 * activity's render rows.
 */
internal fun BackendStandIn.flyoverRoutes() {
    val renders = t("flyover_renders")
    fun paidOr403(req: Req) { if (!isPaid(req.me)) refuse(403, "This feature requires a premium subscription.", "premium_required") }
    fun activity(req: Req): Rec = ownedOr403(t("activities").find(req.pi("id")), req)
    /** One render config as the app sends it, in the POST body or the GET query. */
    fun config(seconds: Int?, music: String?, title: Boolean?, stats: Boolean?, trim: Boolean?, format: String?, exclude: List<Int>) =
        obj("seconds" to (seconds ?: 30), "music" to music?.takeIf { it.isNotEmpty() }, "show_title" to (title ?: true),
            "show_stats" to (stats ?: true), "trim_ends" to (trim ?: false), "format" to (format ?: "landscape"), "exclude_media" to exclude.sorted())
    api("GET", "2.1/flyover-music") {
        ok("data" to listOf(
            obj("key" to "alpine_dawn", "label" to "Alpine dawn", "mood" to "calm", "artist" to "Isomaps", "preview_url" to "", "duration" to 95),
            obj("key" to "summit_run", "label" to "Summit run", "mood" to "epic", "artist" to "Isomaps", "preview_url" to "", "duration" to 120),
        ))
    }
    api("GET", "2.1/activities/{id}/flyover-media") { req ->
        val a = activity(req)
        ok("data" to a.arr("media").map { m -> (m as JsonObject).let { obj("id" to it.i("id"), "mime" to it.s("mime"), "url" to it.s("url"), "caption" to it.s("caption")) } })
    }
    api("POST", "2.1/activities/{id}/flyover-video") { req ->
        paidOr403(req)
        val a = activity(req)
        val b = req.json
        val cfg = config(b.i("seconds"), b.s("music"), b.b("show_title"), b.b("show_stats"), b.b("trim_ends"), b.s("format"),
            (b["exclude_media"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.content?.toIntOrNull() })
        renders.where { it.i("activity_id") == a.i("id") }.forEach { renders.delete(it.i("id")!!) }
        renders.insert(mapOf("activity_id" to j(a.i("id")), "config" to cfg, "status" to j("rendering"), "polls" to j(0)))
        ok(obj("status" to "rendering", "last_config" to cfg))
    }
    api("GET", "2.1/activities/{id}/flyover-video") { req ->
        paidOr403(req)
        val a = activity(req)
        val cfg = config(req.qi("seconds"), req.q("music"), req.q("show_title")?.let { it == "1" }, req.q("show_stats")?.let { it == "1" },
            req.q("trim_ends")?.let { it == "1" }, req.q("format"), req.q("exclude_media").orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() })
        val r = renders.where { it.i("activity_id") == a.i("id") }.lastOrNull() ?: return@api ok(obj("status" to "none"))
        if (r["config"] != cfg) return@api ok(obj("status" to "none", "last_config" to r["config"]))
        if (r.s("status") == "rendering") {
            val polls = (r.i("polls") ?: 0) + 1
            r["polls"] = j(polls)
            if (polls >= 2) {
                val key = "flyover/${a.i("id")}-${r.i("id")}.mp4"
                blobs[key] = "video/mp4" to ByteArray(64)
                r["status"] = j("ready")
                r["url"] = j("${req.origin}/storage/$key")
            }
        }
        ok(obj("status" to r.s("status"), "url" to r.s("url"), "last_config" to r["config"]))
    }
    val films = t("flyover_films")
    fun filmView(f: Rec): JsonObject {
        val days = f.arr("days").map { it as JsonObject }
        val done = minOf(f.i("polls") ?: 0, days.size)
        return obj("film_id" to f.i("id"), "status" to f.s("status"), "title" to f.s("title"), "url" to f.s("url"),
            "progress" to obj("segments_done" to done, "segments_total" to days.size),
            "days" to days.mapIndexed { i, d -> obj("position" to i, "activity_id" to d.i("activity_id"), "segment_status" to if (i < done) "done" else "pending") })
    }
    api("POST", "2.1/flyover-films") { req ->
        paidOr403(req)
        val b = req.json
        val days = (b["days"] as? JsonArray).orEmpty().map { it as JsonObject }
        if (days.isEmpty()) return@api fail(422, "The days field is required.")
        days.forEach { d -> ownedOr403(t("activities").find(d.i("activity_id") ?: 0), req) }
        val f = films.insert(mapOf("user_id" to j(req.uid), "title" to j(b.s("title")), "music" to j(b.s("music")), "seconds" to j(b.i("seconds")),
            "format" to j(b.s("format")), "days" to JsonArray(days), "status" to j("rendering"), "polls" to j(0)))
        ok(filmView(f))
    }
    api("GET", "2.1/flyover-films/{id}") { req ->
        paidOr403(req)
        val f = ownedOr403(films.find(req.pi("id")), req)
        if (f.s("status") == "rendering") {
            val polls = (f.i("polls") ?: 0) + 1
            f["polls"] = j(polls)
            if (polls >= f.arr("days").size) {
                val key = "flyover/film-${f.i("id")}.mp4"
                blobs[key] = "video/mp4" to ByteArray(64)
                f["status"] = j("ready")
                f["url"] = j("${req.origin}/storage/$key")
            }
        }
        ok(filmView(f))
    }
    api("DELETE", "2.1/activities/{id}/flyover-video") { req ->
        paidOr403(req)
        val a = activity(req)
        renders.where { it.i("activity_id") == a.i("id") }.forEach { renders.delete(it.i("id")!!) }
        ok(obj("status" to "cancelled"))
    }
}
