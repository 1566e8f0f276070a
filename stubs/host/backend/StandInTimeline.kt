/*
 * STAND-IN (test scope): the weather timeline of the backend stand-in (see BackendStandIn.kt): a
 * radar layer of the layer catalogue ("Rain radar", category "radar", is_timeline with its
 * url_timeline) and the files that TimelineManager reads from there: `timeline.json` (the frames,
 * { frames: [{ time, variants }] }, sorted by time) and each frame's gzipped GeoJSON (precipitation
 * cells with their "level"). The stand-in has no radar: a frame is what its table "radar_frames"
 * holds (layer slug, time as "yyyy_MM_dd'T'HH_mm_ss'Z'", cells [{ lat, lon, level }]), stored as a
 * radar provider would publish them; each cell is drawn as a 0.1° square. A layer without frames
 * answers an empty list, an unknown one 404. "Lightning" (slug lightning) is a vector timeline:
 * its timestamps are its frames' times in that table and its timeline_vector_manifest is the same
 * timeline.json; its cells are strikes, each drawn as a point.
 */
package stubs.backend

import kotlinx.serialization.json.JsonObject
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

private val TIMELINE_SLUGS = listOf("rain_radar", "lightning")

/** The catalogue's timeline layers (added to BackendStandIn.layerCatalogue). */
internal fun BackendStandIn.timelineLayers(origin: String): List<JsonObject> = listOf(
    obj("id" to "6", "name" to "Rain radar", "slug" to "rain_radar", "url" to "$origin/api/style/rain_radar",
        "is_premium" to false, "is_overlay" to false, "is_download" to 0, "category" to "radar", "category_label" to "Radar",
        "zoom" to 7.0, "is_timeline" to true, "url_timeline" to "$origin/api/timeline/rain_radar/timeline.json"),
    obj("id" to "7", "name" to "Lightning", "slug" to "lightning", "url" to "$origin/api/style/lightning",
        "is_premium" to false, "is_overlay" to false, "is_download" to 0, "category" to "radar", "category_label" to "Radar",
        "zoom" to 7.0, "is_timeline" to true, "timeline_vector_manifest" to "$origin/api/timeline/lightning/timeline.json",
        "timestamps" to t("radar_frames").where { it.s("layer") == "lightning" }.mapNotNull { it.s("time") }.sorted()),
)

internal fun BackendStandIn.timelineRoutes() {
    val frames = t("radar_frames")
    fun framesOf(slug: String): List<Rec> {
        if (slug !in TIMELINE_SLUGS) refuse(404, "No such timeline.")
        return frames.where { it.s("layer") == slug }.sortedBy { it.s("time") }
    }
    api("GET", "timeline/{slug}/timeline.json", auth = false) { req ->
        ok("frames" to framesOf(req.p("slug")).map { obj("time" to it.s("time"), "variants" to obj("full" to "frames/${it.s("time")}.geojson.gz")) })
    }
    api("GET", "timeline/{slug}/frames/{file}", auth = false) { req ->
        val time = req.p("file").removeSuffix(".geojson.gz")
        val frame = framesOf(req.p("slug")).firstOrNull { it.s("time") == time } ?: return@api fail(404, "No such frame.")
        val features = frame.arr("cells").map { c ->
            val cell = c as JsonObject
            val lat = cell.d("lat")!!; val lon = cell.d("lon")!!
            obj("type" to "Feature", "properties" to obj("level" to cell.d("level"), "time" to time),
                "geometry" to if (req.p("slug") == "lightning") obj("type" to "Point", "coordinates" to listOf(lon, lat)) else obj("type" to "Polygon", "coordinates" to listOf(listOf(
                    listOf(lon - 0.05, lat - 0.05), listOf(lon + 0.05, lat - 0.05), listOf(lon + 0.05, lat + 0.05),
                    listOf(lon - 0.05, lat + 0.05), listOf(lon - 0.05, lat - 0.05)))))
        }
        val gz = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(obj("type" to "FeatureCollection", "features" to features).toString().toByteArray()) } }
        Res(200, gz.toByteArray(), "application/gzip")
    }
}
