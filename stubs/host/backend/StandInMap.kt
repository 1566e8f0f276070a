/*
 * STAND-IN (test scope): routes of the map tools (issue 13) that the backend stand-in lacked. The
 * field-report catalogue (FieldReportsApi.types) is the server's reference data: the categories
 * and types a report can take; the labels follow the request's locale only in English here.
 */
package stubs.backend

internal fun BackendStandIn.mapRoutes() {
    api("GET", "2.1/field-reports/types") { _ ->
        fun type(key: String, label: String, severity: String, ttl: Int) =
            obj("key" to key, "label" to label, "severity" to severity, "severity_label" to severity, "ttl_days" to ttl)
        ok("categories" to listOf(
            obj("key" to "trail", "label" to "Trail", "color" to "#B45309", "types" to listOf(
                type("fallen_tree", "Fallen tree", "warning", 30), type("washout", "Washed-out path", "danger", 60),
            )),
            obj("key" to "water", "label" to "Water", "color" to "#0369A1", "types" to listOf(
                type("spring_dry", "Dry spring", "info", 14), type("spring_ok", "Spring flowing", "info", 14),
            )),
        ))
    }
}
