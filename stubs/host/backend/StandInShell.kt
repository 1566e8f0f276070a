/*
 * STAND-IN (test scope): part of the backend stand-in (see BackendStandIn.kt), not the real server.
 * Diagnostics: an account whose record holds "collect_logs" (a request id, set as the server's
 * support staff would ask for logs) gets the X-Collect-Logs header on its responses until the app
 * has uploaded its logs to /api/diagnostics/{request_id}/logs, which keeps the uploaded parts.
 */
package stubs.backend

internal fun BackendStandIn.shellRoutes() {
    api("POST", "diagnostics/{requestId}/logs") { req ->
        val id = req.p("requestId")
        if (req.me.s("collect_logs") != id) return@api fail(404, "No log request $id.")
        val logs = req.parts.firstOrNull { it.name == "logs" } ?: return@api fail(422, "The logs field is required.")
        t("diagnostics").insert(mapOf("user_id" to j(req.uid), "request_id" to j(id), "logs_bytes" to j(logs.data.size),
            "meta" to j(req.parts.firstOrNull { it.name == "meta" }?.text)))
        req.me.remove("collect_logs")
        ok("message" to "Logs received.")
    }
}
