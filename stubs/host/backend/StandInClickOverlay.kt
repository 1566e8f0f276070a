/*
 * STAND-IN (test scope): an overlay of the layer catalogue whose features answer a tap (the
 * click fields that OverlayManager keeps and OverlayViewModel.handleOverlayTap reads): "Springs"
 * (slug springs, paid, has_onclick, onclick_layer_name "springs-points", onclick_templates and
 * onclick_attributes as JSON text, as the server writes them). Its style (`style/springs`) is a
 * vector source of this server's tiles under the circle layer "springs-points"; a tile
 * (`tiles/springs/{z}/{x}/{y}.pbf`, a Mapbox Vector Tile of one layer "springs", extent 4096) holds
 * as points the springs of the table "springs" (name, lat, lng, flow) that lie inside it. The
 * stand-in has no map data: the springs are those that tests store.
 */
package stubs.backend

import kotlinx.serialization.json.JsonObject
import java.io.ByteArrayOutputStream
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.tan

/** The catalogue's clickable overlays (added to BackendStandIn.layerCatalogue). */
internal fun clickOverlayLayers(origin: String): List<JsonObject> = listOf(
    obj("id" to "8", "name" to "Springs", "slug" to "springs", "url" to "$origin/api/style/springs",
        "is_premium" to true, "is_overlay" to true, "is_download" to 0, "category" to "overlays", "category_label" to "Overlays",
        "zoom" to 12.0, "has_onclick" to true, "onclick_layer_name" to "springs-points",
        "onclick_templates" to obj("en" to "<b>{{name}}</b><br>Flow: {{flow}} l/min").toString(), "onclick_attributes" to "[\"name\",\"flow\"]"),
)

/** The style of a clickable overlay [layer]: its vector tiles under its onclick layer. */
internal fun clickOverlayStyle(origin: String, layer: JsonObject) = ok("version" to 8, "name" to layer.s("slug"),
    "sources" to mapOf(layer.s("slug") to obj("type" to "vector", "tiles" to listOf("$origin/api/tiles/${layer.s("slug")}/{z}/{x}/{y}.pbf"))),
    "layers" to listOf(obj("id" to layer.s("onclick_layer_name"), "type" to "circle", "source" to layer.s("slug"), "source-layer" to layer.s("slug"))))

internal fun BackendStandIn.clickOverlayRoutes() {
    api("GET", "tiles/springs/{z}/{x}/{file}", auth = false) { req ->
        val z = req.p("z").toInt(); val x = req.p("x").toInt(); val y = req.p("file").removeSuffix(".pbf").toInt()
        val n = 1 shl z
        // Tile pixels (extent 4096) of a point: x from the west edge, y from the north one (Web Mercator).
        val points = t("springs").all().map { s ->
            val lat = Math.toRadians(s.d("lat")!!)
            intArrayOf((((s.d("lng")!! + 180) / 360 * n - x) * 4096).toInt(), (((1 - ln(tan(PI / 4 + lat / 2)) / PI) / 2 * n - y) * 4096).toInt()) to
                mapOf("name" to s.s("name")!!, "flow" to s.s("flow")!!)
        }.filter { (p, _) -> p[0] in 0 until 4096 && p[1] in 0 until 4096 }
        Res(200, vectorTile("springs", points), "application/x-protobuf")
    }
}

/** A Mapbox Vector Tile (protocol buffers) of one layer [name]: [points] with their string properties. */
private fun vectorTile(name: String, points: List<Pair<IntArray, Map<String, String>>>): ByteArray {
    fun bytes(write: ByteArrayOutputStream.() -> Unit) = ByteArrayOutputStream().apply(write).toByteArray()
    fun ByteArrayOutputStream.varint(value: Long) {
        var v = value
        while (v >= 0x80) { write(((v and 0x7f) or 0x80).toInt()); v = v ushr 7 }
        write(v.toInt())
    }
    fun ByteArrayOutputStream.field(number: Int, body: ByteArray) { varint((number shl 3 or 2).toLong()); varint(body.size.toLong()); write(body) }
    fun zigzag(v: Int) = ((v shl 1) xor (v shr 31)).toLong()
    val keys = points.flatMap { it.second.keys }.distinct()
    val values = points.flatMap { it.second.values }.distinct()
    val layer = bytes {
        varint(15 shl 3); varint(2)
        field(1, name.toByteArray())
        for ((p, properties) in points) field(2, bytes {
            field(2, bytes { properties.forEach { (k, v) -> varint(keys.indexOf(k).toLong()); varint(values.indexOf(v).toLong()) } })
            varint(3 shl 3); varint(1)
            // One MoveTo (command 1, count 1) to the point.
            field(4, bytes { varint(9); varint(zigzag(p[0])); varint(zigzag(p[1])) })
        })
        keys.forEach { field(3, it.toByteArray()) }
        values.forEach { field(4, bytes { field(1, it.toByteArray()) }) }
        varint(5 shl 3); varint(4096)
    }
    return bytes { field(3, layer) }
}
