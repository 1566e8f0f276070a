/*
 * STAND-IN (test scope): the map parse service (`POST /v1/map/parse`, multipart field "file"; read
 * by parseFitFile for a FIT file opened with the app) for the backend stand-in (see
 * BackendStandIn.kt). It reads the posted FIT file's "record" messages (global message 20):
 * position_lat/long in semicircles, altitude (scale 5, offset 500; enhanced_altitude too) and the
 * timestamp (seconds since 1989-12-31 UTC), and answers them as coords {lat, lon, ele, time}, in
 * file order. No session summary. A file without the ".FIT" signature is refused (422).
 */
package stubs.backend

import java.nio.ByteBuffer
import java.nio.ByteOrder

internal fun BackendStandIn.mapParseRoutes() {
    route("POST", "/v1/map/parse", auth = false) { req ->
        val b = req.parts.firstOrNull { it.name == "file" }?.data ?: return@route fail(422, "No file.")
        if (b.size < 12 || String(b, 8, 4, Charsets.ISO_8859_1) != ".FIT") return@route fail(422, "Not a FIT file.")
        val headerSize = b[0].toInt() and 0xFF
        val end = minOf(b.size, headerSize + ByteBuffer.wrap(b, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int)
        // Local message type -> (global message number, little-endian, fields as (number, size)).
        val defs = HashMap<Int, Triple<Int, Boolean, List<Pair<Int, Int>>>>()
        val coords = ArrayList<Map<String, Any?>>()
        var p = headerSize
        while (p < end) {
            val h = b[p++].toInt() and 0xFF
            if (h and 0x80 == 0 && h and 0x40 != 0) {
                val le = b[p + 1].toInt() == 0
                val global = ByteBuffer.wrap(b, p + 2, 2).order(if (le) ByteOrder.LITTLE_ENDIAN else ByteOrder.BIG_ENDIAN).short.toInt() and 0xFFFF
                val n = b[p + 4].toInt() and 0xFF
                val fields = (0 until n).map { (b[p + 5 + it * 3].toInt() and 0xFF) to (b[p + 6 + it * 3].toInt() and 0xFF) }
                p += 5 + n * 3
                if (h and 0x20 != 0) p += 1 + (b[p].toInt() and 0xFF) * 3
                defs[h and 0x0F] = Triple(global, le, fields)
                continue
            }
            val (global, le, fields) = defs[if (h and 0x80 != 0) (h shr 5) and 3 else h and 0x0F] ?: return@route fail(422, "Undefined message.")
            val v = HashMap<Int, Long>()
            for ((num, size) in fields) {
                val bb = ByteBuffer.wrap(b, p, size).order(if (le) ByteOrder.LITTLE_ENDIAN else ByteOrder.BIG_ENDIAN)
                when (size) { 1 -> v[num] = (b[p].toLong() and 0xFF); 2 -> v[num] = bb.short.toLong() and 0xFFFF; 4 -> v[num] = bb.int.toLong() }
                p += size
            }
            val lat = v[0]?.takeIf { it != 0x7FFFFFFFL } ?: continue
            val lon = v[1]?.takeIf { it != 0x7FFFFFFFL } ?: continue
            if (global != 20) continue
            val alt = v[78]?.let { it and 0xFFFFFFFFL }?.takeIf { it != 0xFFFFFFFFL } ?: v[2]?.takeIf { it != 0xFFFFL }
            coords += mapOf(
                "lat" to lat * 180.0 / 2147483648.0, "lon" to lon * 180.0 / 2147483648.0, "ele" to alt?.let { it / 5.0 - 500 },
                "time" to v[253]?.let { java.time.Instant.ofEpochSecond((it and 0xFFFFFFFFL) + 631065600L).toString() },
            )
        }
        ok(j(mapOf("coords" to coords)))
    }
}
