/*
 * STAND-IN (test scope): part of the backend stand-in (see BackendStandIn.kt), not the real server.
 * Photos (PhotoApi.uploadPhoto, the dashboard's "Add a photo"): a multipart "photo" with its title,
 * date, place and position. An empty or missing photo is refused (422); a kept photo's bytes are
 * served under /storage.
 */
package stubs.backend

internal fun BackendStandIn.photoRoutes() {
    api("POST", "photos") { req ->
        val photo = req.parts.firstOrNull { it.name == "photo" && it.filename != null }
        if (photo == null || photo.data.isEmpty()) return@api fail(422, "The photo field is required.")
        val f = req.parts.filter { it.filename == null }.associate { it.name to it.text }
        val key = "photos/${req.uid}-${t("photos").all().size + 1}.jpg"
        blobs[key] = (photo.type ?: "image/jpeg") to photo.data
        val r = t("photos").insert(mapOf("user_id" to j(req.uid), "title" to j(f["title"]), "date" to j(f["date"]),
            "location_name" to j(f["location_name"]), "lat" to j(f["lat"]?.toDoubleOrNull()), "lon" to j(f["lon"]?.toDoubleOrNull()),
            "bytes" to j(photo.data.size), "url" to j("${req.origin}/storage/$key")))
        ok(kotlinx.serialization.json.JsonObject(r), 201)
    }
}
