/*
 * STAND-IN (test scope): routes of the backend stand-in (see BackendStandIn.kt) for an admin's
 * "observe as user" session (impersonation). POST admin/users/{id}/observe, by an admin (role
 * "admin"; only test code makes one), opens an observation of that account and answers its token
 * ({token}); anyone else gets 403, an unknown account 404. A session kept in the table
 * "observations" ({token, by, user_id}) reads the observed account, and its profile (GET me2)
 * carries {impersonation: {by, user}}, which the app's banner shows.
 */
package stubs.backend

import kotlinx.serialization.json.JsonObject

internal fun BackendStandIn.observeRoutes() {
    api("POST", "admin/users/{id}/observe") { req ->
        val admin = req.me
        if (admin.s("role") != "admin") return@api fail(403, "This action is unauthorized.")
        val target = users.find(req.pi("id"))
        val token = newToken(target.i("id")!!)
        t("observations").insert(mapOf("token" to j(token), "by" to j(displayName(admin)), "user_id" to j(target.i("id")!!)))
        ok("token" to token)
    }
}

/** The profile [p] of the request's account, with the observation that its token belongs to, if any. */
internal fun BackendStandIn.observed(req: Req, p: JsonObject): JsonObject {
    val token = req.header("Authorization")?.substring(7)?.trim() ?: return p
    val o = t("observations").where { it.s("token") == token }.firstOrNull() ?: return p
    return JsonObject(p + ("impersonation" to obj("by" to o.s("by"), "user" to displayName(req.me))))
}
