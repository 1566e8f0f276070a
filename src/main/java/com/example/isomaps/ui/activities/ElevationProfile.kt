package com.example.isomaps.ui.activities

import androidx.compose.ui.graphics.Color
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.Segment
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// (The first-commit Java form of this file began its static block with an R8-inlined copy of
// Gson's default adapter-factory chain whose result was not kept; it has no effect and is not
// repeated here.)

val SLOPE_GREEN = Color(4285513587L)
val SLOPE_LIME = Color(4290170706L)
val SLOPE_GOLD = Color(4294099278L)
val SLOPE_ORANGE = Color(4293888583L)
val SLOPE_RED = Color(4292892491L)
val SLOPE_PLUM = Color(4288367541L)

// Six bands in ascending label order, each pairing a colour with its label; the last,
// "25+", has no upper bound. A new band needs both a colour constant and a label here.
val SLOPE_BANDS: List<Pair<Color, String>> = listOf(
    SLOPE_GREEN to "0-5",
    SLOPE_LIME to "5-10",
    SLOPE_GOLD to "10-15",
    SLOPE_ORANGE to "15-20",
    SLOPE_RED to "20-25",
    SLOPE_PLUM to "25+",
)

/**
 * Accepts four shapes: JSON null, an array of segments, an object with a "points" array, or a
 * string holding an encoded segment array. Every other shape or failure yields an empty list,
 * so callers cannot tell bad data from no data. Points keep source order, and segments are
 * concatenated without merging shared endpoints.
 */
fun extractPointsFromGeometry(geometry: JsonElement): List<HikePoint> {
    return try {
        val geom = geometry
        // JsonNull is itself a JsonPrimitive; testing it first keeps it out of the string
        // branch.
        if (geom is JsonNull) return emptyList()
        if (geom !is JsonPrimitive) {
            if (geom is JsonArray) {
                // Json.Default rejects unknown keys, so one extra field anywhere throws and
                // the whole result becomes empty.
                val segments = Json.Default.decodeFromJsonElement(ListSerializer(Segment.serializer()), geom)
                val allPoints = segments.flatMap { it.points }
                // Keep points carrying at least one elevation value
                return allPoints.filter { !(it.elevation == null && it.elevation_smoothed == null) }
            } else if (geom is JsonObject) {
                // A missing "points" key gives null, which fails the array test and falls
                // through to the empty result.
                val ptsElem = geom["points"]
                if (ptsElem is JsonArray) {
                    val objectPoints = Json.Default.decodeFromJsonElement(ListSerializer(HikePoint.serializer()), ptsElem)
                    return objectPoints.filter { !(it.elevation == null && it.elevation_smoothed == null) }
                }
            }
            // Reached only for an object without a "points" array.
            return emptyList()
        }
        // Number and boolean primitives carry no geometry.
        if (!geom.isString) return emptyList()
        // content returns the unquoted text, which is itself JSON and is parsed a second
        // time below.
        val jsonString = geom.content
        val stringSegments = Json.Default.decodeFromString(ListSerializer(Segment.serializer()), jsonString)
        stringSegments.flatMap { it.points }
            .filter { !(it.elevation == null && it.elevation_smoothed == null) }
    } catch (e: Throwable) {
        emptyList()
    }
}
