/*
 * STAND-IN (test scope): the orienteering routes of the backend stand-in (see BackendStandIn.kt):
 * an event read by its QR token, joining it, the participant's start, punches, track, live
 * position and finish, the leaderboard and the runner's attempts. Events are set up by their
 * organisers, not by the app: they sit in the table "orienteering_events" (qr_token, name,
 * status, mode, course_name, description, control_points: [{id, order, type, lat, lng, name}]).
 * Participants and punches are what the app posted.
 */
package stubs.backend

import kotlinx.serialization.json.JsonObject
import java.time.Duration
import java.time.Instant
import java.util.UUID

/**
 * Registers the orienteering routes over three tables: events, participants and punches. Joining
 * issues a random start_token, and every participant route finds its runner by that token. A
 * runner goes from registered to running on start, then to finished on the finish route or on a
 * punch of a control whose type is "finish"; those two steps stamp the times that seconds() turns
 * into durations for the leaderboard and the attempts. A punch is measured by a flat-earth
 * approximation in metres, and a manual value of "1" lets a far punch through.
 */
internal fun BackendStandIn.orienteeringRoutes() {
    val events = t("orienteering_events")
    val participants = t("orienteering_participants")
    val punches = t("orienteering_punches")
    fun event(req: Req) = events.where { it.s("qr_token") == req.p("qr") }.firstOrNull() ?: refuse(404, "Event not found.")
    fun runner(req: Req) = participants.where { it.s("start_token") == req.p("token") }.firstOrNull() ?: refuse(404, "Participant not found.")
    fun controls(e: Rec) = e.arr("control_points").map { it as JsonObject }
    fun metres(a1: Double, o1: Double, a2: Double, o2: Double): Double {
        val x = Math.toRadians(o2 - o1) * Math.cos(Math.toRadians((a1 + a2) / 2)); val y = Math.toRadians(a2 - a1)
        return Math.sqrt(x * x + y * y) * 6371008.8
    }
    fun seconds(from: String?, to: String?) = if (from == null || to == null) null else Duration.between(Instant.parse(from), Instant.parse(to)).seconds.toInt()
    fun view(p: Rec) = obj("id" to p.i("id"), "display_name" to p.s("display_name"), "status" to p.s("status"), "started_at" to p.s("started_at"),
        "finished_at" to p.s("finished_at"), "duration_seconds" to seconds(p.s("started_at"), p.s("finished_at")))

    route("GET", "/api/2.1/orienteering/events/{qr}", auth = false) { req ->
        val e = event(req)
        ok("event" to obj("id" to e.i("id"), "qr_token" to e.s("qr_token"), "name" to e.s("name"), "status" to (e.s("status") ?: "open"),
            "organizer_name" to e.s("organizer_name")),
            "course" to obj("id" to e.i("id"), "name" to (e.s("course_name") ?: e.s("name")), "description" to e.s("description"), "mode" to (e.s("mode") ?: "free")),
            "control_points" to controls(e))
    }
    api("POST", "2.1/orienteering/events/{qr}/join") { req ->
        val e = event(req)
        if (e.s("status") == "closed") return@api fail(422, "This event is closed.", "event_closed")
        val name = req.json.s("display_name")?.trim()
        if (name.isNullOrEmpty()) return@api fail(422, "The display_name field is required.")
        val p = participants.insert(mapOf("event_id" to j(e.i("id")), "user_id" to j(req.uid), "display_name" to j(name),
            "device_uuid" to j(req.json.s("device_uuid")), "start_token" to j(UUID.randomUUID().toString()), "status" to j("registered")))
        ok("participant_id" to p.i("id"), "start_token" to p.s("start_token"), "display_name" to name, "status" to "registered")
    }
    api("GET", "2.1/orienteering/participants/{token}") { req ->
        val p = runner(req)
        ok("participant" to view(p), "punches" to punches.where { it.i("participant_id") == p.i("id") }.map {
            obj("control_point_id" to it.i("control_point_id"), "control_point_name" to it.s("name"), "control_type" to it.s("type"),
                "order" to it.i("order"), "punched_at" to it.s("punched_at"), "distance_m" to it.d("distance_m"))
        })
    }
    api("POST", "2.1/orienteering/participants/{token}/start") { req ->
        val p = runner(req)
        if (p.s("status") != "registered") return@api fail(422, "Already started.", "already_started")
        p["status"] = j("running"); p["started_at"] = j(Instant.now().toString())
        ok("participant_id" to p.i("id"), "started_at" to p.s("started_at"), "status" to "running")
    }
    // A punch counts within the event's radius (25 m) of its control; in an "ordered" course the
    // controls go in their order. Punching the finish finishes the runner.
    api("POST", "2.1/orienteering/participants/{token}/punch") { req ->
        val p = runner(req)
        if (p.s("status") == "finished") return@api fail(422, "Already finished.", "already_finished")
        val f = req.parts.filter { it.filename == null }.associate { it.name to it.text.trim() }
        val e = events[p.i("event_id")!!]!!
        val cp = controls(e).firstOrNull { it.i("id") == f["control_point_id"]?.toIntOrNull() } ?: return@api fail(404, "Control point not found.")
        val lat = f["lat"]?.toDoubleOrNull(); val lng = f["lng"]?.toDoubleOrNull()
        if (lat == null || lng == null) return@api fail(422, "The lat and lng fields are required.")
        val distance = metres(lat, lng, cp.d("lat")!!, cp.d("lng")!!)
        if (distance > 25 && f["manual"] != "1") return@api fail(422, "Too far from the control.", "too_far")
        val mine = punches.where { it.i("participant_id") == p.i("id") }
        if (e.s("mode") == "ordered" && controls(e).any { it.i("order")!! < cp.i("order")!! && it.s("type") == "control" && mine.none { m -> m.i("control_point_id") == it.i("id") } })
            return@api fail(422, "Controls go in order.", "out_of_order")
        val first = punches.where { it.i("control_point_id") == cp.i("id") }.none { m -> events[participants[m.i("participant_id")!!]!!.i("event_id")!!] == e }
        val punch = punches.insert(mapOf("participant_id" to j(p.i("id")), "control_point_id" to j(cp.i("id")), "name" to j(cp.s("name")),
            "type" to j(cp.s("type")), "order" to j(cp.i("order")), "punched_at" to j(f["punched_at"] ?: Instant.now().toString()), "distance_m" to j(distance)))
        if (cp.s("type") == "finish") { p["status"] = j("finished"); p["finished_at"] = j(Instant.now().toString()) }
        ok("punch_id" to punch.i("id"), "control_point_id" to cp.i("id"), "distance_m" to distance, "is_first" to first, "participant_status" to p.s("status"))
    }
    api("POST", "2.1/orienteering/participants/{token}/finish") { req ->
        val p = runner(req)
        if (p.s("status") != "running") return@api fail(422, "Not running.", "not_running")
        p["status"] = j("finished"); p["finished_at"] = j(Instant.now().toString())
        ok("participant_id" to p.i("id"), "status" to "finished", "finished_at" to p.s("finished_at"), "duration_seconds" to seconds(p.s("started_at"), p.s("finished_at")))
    }
    api("POST", "2.1/orienteering/participants/{token}/track") { req ->
        val p = runner(req)
        p["track"] = req.json.arr("points")
        ok("matched" to false)
    }
    api("POST", "2.1/orienteering/participants/{token}/position") { req ->
        val p = runner(req)
        val lat = req.json.d("lat"); val lng = req.json.d("lng")
        if (lat == null || lng == null) return@api fail(422, "The lat and lng fields are required.")
        p["position"] = obj("lat" to lat, "lng" to lng, "at" to Instant.now().toString())
        ok("message" to "ok")
    }
    route("GET", "/api/2.1/orienteering/events/{qr}/leaderboard", auth = false) { req ->
        val e = event(req)
        val all = participants.where { it.i("event_id") == e.i("id") }
        val done = all.filter { it.s("status") == "finished" }.sortedBy { seconds(it.s("started_at"), it.s("finished_at")) }
        ok("event_id" to e.i("id"), "event_name" to e.s("name"),
            "finished" to done.mapIndexed { i, p -> obj("rank" to i + 1, "display_name" to p.s("display_name"),
                "duration_seconds" to seconds(p.s("started_at"), p.s("finished_at")), "finished_at" to p.s("finished_at")) },
            "running" to all.filter { it.s("status") == "running" }.map { obj("display_name" to it.s("display_name"), "started_at" to it.s("started_at")) })
    }
    api("GET", "2.1/orienteering/events/{qr}/my-attempts") { req ->
        val e = event(req)
        val mine = participants.where { it.i("event_id") == e.i("id") && it.i("user_id") == req.uid }
        ok("laps" to mine.count { it.s("status") == "finished" }, "abandons" to 0,
            "attempts" to mine.map { obj("id" to it.i("id"), "started_at" to it.s("started_at"), "finished_at" to it.s("finished_at"),
                "duration_seconds" to seconds(it.s("started_at"), it.s("finished_at")), "counts_as_lap" to (it.s("status") == "finished")) })
    }
}
