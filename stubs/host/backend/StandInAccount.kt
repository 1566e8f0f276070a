/*
 * STAND-IN (test scope): routes of the backend stand-in (see BackendStandIn.kt) for the account
 * area: the FAQ (FaqApi, GET 2.1/faq?lang=), answered from the sections kept in the table
 * "faq_sections" (one row per section: lang, key, icon, title, items [{question, answer}]),
 * in the order they were stored; a language with none answers an empty list. The services linked
 * through OAuth (a user's "_services": [{provider, type}], which the profile lists):
 * POST oauth/{provider}/disconnect unlinks one (a service that isn't linked: 404).
 */
package stubs.backend

internal fun BackendStandIn.accountRoutes() {
    api("GET", "2.1/faq", auth = false) { req ->
        val lang = req.q("lang") ?: "en"
        val sections = t("faq_sections").where { (it.s("lang") ?: "en") == lang }.sortedBy { it.i("id") }
            .map { obj("key" to it.s("key"), "icon" to it.s("icon"), "title" to it.s("title"), "items" to it.arr("items")) }
        ok("locale" to lang, "sections" to sections)
    }
    api("POST", "oauth/{provider}/disconnect") { req ->
        val u = req.me
        val provider = req.p("provider")
        val linked = u.arr("_services").map { it as kotlinx.serialization.json.JsonObject }
        if (linked.none { it.s("provider") == provider }) return@api fail(404, "Not connected.")
        u["_services"] = j(linked.filter { it.s("provider") != provider })
        ok("message" to "Disconnected.")
    }
}
