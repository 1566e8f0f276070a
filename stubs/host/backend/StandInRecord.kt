/*
 * STAND-IN (test scope): the personal segments routes of the backend stand-in (see
 * BackendStandIn.kt): a paid account's segments (list, detail with its efforts as the leaderboard,
 * favourite, hide, delete) and the efforts of one activity. Segments and efforts are the rows
 * stored in the tables "segments" and "segment_efforts"; unpaid accounts get 403 premium_required.
 * The flyover video routes are in StandInFlyover.kt (registered from here).
 */
package stubs.backend

import kotlinx.serialization.json.JsonObject

internal fun BackendStandIn.recordRoutes() {
    val segments = t("segments")
    val efforts = t("segment_efforts")
    fun paidOr403(req: Req) { if (!isPaid(req.me)) refuse(403, "This feature requires a premium subscription.", "premium_required") }
    fun own(req: Req): Rec { paidOr403(req); return ownedOr403(segments.find(req.pi("id")), req) }
    fun view(s: Rec, full: Boolean): JsonObject {
        val m = pub(s)
        val mine = efforts.where { it.i("segment_id") == s.i("id") }
        m["effort_count"] = j(mine.size)
        mine.mapNotNull { it.d("elapsed_time_s") }.minOrNull()?.let { m["personal_best_s"] = j(it) }
        if (full) m["leaderboard"] = j(mine.sortedBy { it.d("elapsed_time_s") ?: Double.MAX_VALUE }.map { JsonObject(pub(it)) })
        return JsonObject(m)
    }
    api("GET", "2.1/segments") { req ->
        paidOr403(req)
        ok("data" to segments.where { it.i("user_id") == req.uid && it.s("status") != "hidden" }.map { view(it, false) })
    }
    api("GET", "2.1/segments/{id}") { req -> ok("data" to view(own(req), true)) }
    api("POST", "2.1/segments/{id}/favorite") { req ->
        val s = own(req)
        s["is_favorite"] = j(s.s("is_favorite") != "true")
        ok("data" to view(s, false))
    }
    api("POST", "2.1/segments/{id}/hide") { req -> own(req)["status"] = j("hidden"); ok("message" to "Hidden.") }
    api("DELETE", "2.1/segments/{id}") { req ->
        own(req)
        segments.delete(req.pi("id"))
        ok("message" to "Deleted.")
    }
    flyoverRoutes()
    api("GET", "2.1/activities/{activityId}/segments") { req ->
        val a = t("activities").find(req.pi("activityId"))
        if (!canSee(a, req.uid)) refuse(404, "Not found.")
        ok("data" to efforts.where { it.i("activity_id") == a.i("id") }.map { e ->
            val s = segments[e.i("segment_id")!!]
            val ranked = efforts.where { it.i("segment_id") == e.i("segment_id") }.sortedBy { it.d("elapsed_time_s") ?: Double.MAX_VALUE }
            JsonObject(pub(e) + mapOf("name" to j(s?.s("name") ?: ""), "length_m" to j(s?.d("length_m") ?: 0.0),
                "rank" to j(ranked.indexOf(e) + 1), "is_pr" to j(ranked.firstOrNull() === e)))
        })
    }
}
