/*
 * STAND-IN (test scope): the chat's polls and live positions (see BackendStandIn.kt): a poll
 * posted in a conversation (a message that carries it), votes, close, delete, read. Votes are kept per user; the message
 * carries the poll with its counts, and each poll answer gives the caller's own votes. All answer
 * from what was posted, nothing canned. Live position shares (2.0/live: start, position, stop) keep
 * the positions they are sent. The preview of a message's first link comes from the pages held in
 * "link_pages" (linkPreviewFor).
 */
package stubs.backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

internal fun BackendStandIn.chatPollRoutes() {
    val polls = t("polls"); val msgs = t("messages")
    fun member(convId: Int?, uid: Int) = convId != null && t("conversations")[convId]?.ints("member_ids")?.contains(uid) == true
    fun view(p: Rec, uid: Int?): JsonObject {
        val votes = p.arr("_votes").map { it as JsonObject }
        val options = p.arr("options").mapIndexed { i, o ->
            o as JsonObject
            obj("id" to o.i("id"), "text" to o.s("text"), "position" to i, "votes_count" to votes.count { it.i("option_id") == o.i("id") })
        }
        return JsonObject(pub(p) + mapOf("options" to j(options), "total_voters" to j(votes.mapNotNull { it.i("user_id") }.distinct().size),
            "my_votes" to j(votes.filter { it.i("user_id") == uid }.mapNotNull { it.i("option_id") }),
            "can_edit" to j(uid != null && p.i("creator_id") == uid)))
    }
    // The message keeps the poll as everyone sees it (counts, no one's own votes).
    fun store(p: Rec) { msgs[p.i("message_id")!!]?.let { it["poll"] = view(p, null) } }
    fun poll(req: Req): Rec = polls.find(req.pi("id")).also { if (!member(it.i("conversation_id"), req.uid)) refuse(403, "This action is unauthorized.") }
    fun creator(req: Req): Rec = poll(req).also { if (it.i("creator_id") != req.uid) refuse(403, "This action is unauthorized.") }

    api("POST", "chat/conversations/{id}/polls") { req ->
        val convId = req.pi("id")
        if (!member(convId, req.uid)) return@api fail(403, "This action is unauthorized.")
        val b = req.json
        val question = b.s("question")
        val options = b.arr("options").mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.trim() }.filter { it.isNotEmpty() }
        if (question.isNullOrBlank() || options.size < 2) return@api fail(422, "A question and at least two options are required.")
        val m = msgs.insert(mapOf("conversation_id" to j(convId), "user_id" to j(req.uid), "body" to j(b.s("body")), "attachments" to j(emptyList<Any>())))
        val p = polls.insert(mapOf("conversation_id" to j(convId), "message_id" to m["id"]!!, "creator_id" to j(req.uid),
            "question" to j(question), "allow_multiple" to j(b.b("allow_multiple") ?: false), "closes_at" to (b["closes_at"] ?: j(null)),
            "options" to j(options.mapIndexed { i, t -> obj("id" to i + 1, "text" to t) })))
        store(p)
        ok(obj("data" to JsonObject(pub(m) + mapOf("is_mine" to j(true), "poll" to view(p, req.uid)))), 201)
    }
    api("GET", "chat/polls/{id}") { req -> val p = poll(req); ok("data" to view(p, req.uid)) }
    // A vote replaces the caller's earlier votes; one option unless the poll allows several.
    api("POST", "chat/polls/{id}/vote") { req ->
        val p = poll(req)
        if (p.s("closed_at") != null) return@api fail(422, "This poll is closed.")
        val ids = req.json.ints("option_ids").distinct()
        val known = p.arr("options").mapNotNull { (it as JsonObject).i("id") }
        if (ids.isEmpty() || ids.any { it !in known }) return@api fail(422, "Unknown option.")
        if (ids.size > 1 && p.b("allow_multiple") != true) return@api fail(422, "This poll takes one answer.")
        p["_votes"] = j(p.arr("_votes").map { it as JsonObject }.filter { it.i("user_id") != req.uid } + ids.map { obj("user_id" to req.uid, "option_id" to it) })
        store(p)
        ok("data" to view(p, req.uid))
    }
    api("POST", "chat/polls/{id}/close") { req ->
        val p = creator(req)
        p["closed_at"] = j(BackendStandIn.now()); p["is_closed"] = j(true)
        store(p)
        ok("data" to view(p, req.uid))
    }
    api("DELETE", "chat/polls/{id}") { req ->
        val p = creator(req)
        msgs.delete(p.i("message_id")!!); polls.delete(p.i("id")!!)
        ok("message" to "Deleted.")
    }

    // Live position (2.0/live): one share at a time per user, for its duration; the positions it
    // is sent are kept in order, and stop ends it.
    val lives = t("live_shares")
    fun active(uid: Int) = lives.where { it.i("user_id") == uid && it.s("stopped_at") == null && (it.s("_until")?.toLongOrNull() ?: 0L) > System.currentTimeMillis() }.firstOrNull()
    api("POST", "2.0/live/start") { req ->
        val seconds = req.json.i("duration_seconds") ?: return@api fail(422, "The duration seconds field is required.")
        if (active(req.uid) != null) return@api fail(409, "A live session is already active.", "session_already_active")
        val token = java.util.UUID.randomUUID().toString().replace("-", "").take(16)
        lives.insert(mapOf("user_id" to j(req.uid), "token" to j(token), "duration_seconds" to j(seconds),
            "_until" to j(System.currentTimeMillis() + seconds * 1000L), "positions" to j(emptyList<Any>())))
        ok("token" to token, "share_url" to "${req.origin}/live/$token")
    }
    api("POST", "2.0/live/position") { req ->
        val s = active(req.uid) ?: return@api fail(404, "No live session is active.")
        val b = req.json
        s["positions"] = j(s.arr("positions") + obj("lat" to b["lat"], "lng" to b["lng"], "timestamp" to b["timestamp"]))
        ok("message" to "Position recorded.")
    }
    api("POST", "2.0/live/stop") { req -> active(req.uid)?.let { it["stopped_at"] = j(BackendStandIn.now()) }; ok("message" to "Stopped.") }
}

/**
 * The preview of the first link of a message, as the server makes it from the page's Open Graph
 * data: the pages it can read are those held in "link_pages" (url, title, description, image); a
 * link to any other page gets none.
 */
internal fun BackendStandIn.linkPreviewFor(body: String?): JsonObject? {
    val url = Regex("https?://\\S+").find(body ?: return null)?.value ?: return null
    val page = t("link_pages").where { it.s("url") == url }.firstOrNull() ?: return null
    return obj("url" to url, "title" to page.s("title"), "description" to page.s("description"), "image" to page.s("image"))
}
