/*
 * STAND-IN (test scope): live location sharing (LiveApi, `2.1/live/start` and `2.1/live/position`)
 * for the backend stand-in (see BackendStandIn.kt). A start keeps the e-mails of the
 * contacts the user sends the link to (table "live_sessions", with the share link it answers in its
 * message); a start without any e-mail is refused (422). A position is kept in the user's latest
 * session; without a session it is refused (404).
 */
package stubs.backend

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

internal fun BackendStandIn.liveRoutes() {
    val sessions = t("live_sessions")
    api("POST", "2.1/live/start") { req ->
        val emails = req.json.arr("emails").mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.takeIf { e -> e.isNotBlank() } }
        if (emails.isEmpty()) return@api fail(422, "The emails field is required.")
        val token = java.util.UUID.randomUUID().toString().replace("-", "").take(16)
        sessions.insert(mapOf("user_id" to j(req.uid), "token" to j(token), "emails" to j(emails), "positions" to j(emptyList<Any>())))
        ok("message" to "${req.origin}/live/$token")
    }
    api("POST", "2.1/live/position") { req ->
        val s = sessions.where { it.i("user_id") == req.uid }.lastOrNull() ?: return@api fail(404, "No live session is active.")
        val b = req.json
        s["positions"] = j(s.arr("positions") + obj("lat" to b["lat"], "lng" to b["lng"], "timestamp" to b["timestamp"]))
        ok("message" to "Position recorded.")
    }
}
