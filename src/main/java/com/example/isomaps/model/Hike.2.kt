package com.example.isomaps.model

import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.internal.JsonDecodingException
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Dispatcher

private val hikeJson = Json { ignoreUnknownKeys = true }

fun Hike.geometryPoints(): List<HikePoint> {
    // The cached list is returned even when it is empty, so a failed parse is not retried. A null
    // geometryRaw returns empty without caching.
    _cachedGeometryPoints?.let { return it }
    val src = geometryRaw ?: return emptyList()
    return parseGeometryRaw(src).also { _cachedGeometryPoints = it }
}

private fun parseGeometryRaw(geo: JsonElement): List<HikePoint> {
    // Stays empty unless every segment parses. Any exception discards the points already
    // collected.
    var result = emptyList<HikePoint>()
    try {
        // 1. If the geometry arrives as a JSON-encoded string, decode it first
        val finalGeo = if (geo is JsonPrimitive && geo.isString) {
            hikeJson.decodeFromString<JsonElement>(geo.content)
        } else {
            geo
        }

        // 2. Unwrap the segments array from an enclosing object, if there is one
        val segmentsArray = if (finalGeo is JsonObject) {
            // An object whose "segments" is neither an array nor a string yields an empty list.
            val segVal = finalGeo["segments"]
            if (segVal is JsonArray) {
                segVal
            } else if (segVal is JsonPrimitive && segVal.isString) {
                // The segments may themselves be a JSON-encoded string
                hikeJson.decodeFromString<JsonElement>(segVal.content).jsonArray
            } else return result
        } else {
            // A top-level value that is not an array throws here and ends as an empty list.
            finalGeo.jsonArray
        }

        segmentsArray.toString()
        val parsed = mutableListOf<HikePoint>()

        for (segment in segmentsArray) {
            val segObj = segment.jsonObject
            // Segments without "points" are skipped. A segment that is not an object throws.
            val pointsArray = segObj["points"]?.jsonArray ?: continue

            val segmentPoints = pointsArray.map { ptEl ->
                val ptObj = ptEl.jsonObject
                // A missing lat, or missing both lon and lng, becomes 0.0. A non-numeric lon or
                // lng throws, while a non-numeric lat becomes 0.0.
                HikePoint(
                    lat = ptObj["lat"]?.jsonPrimitive?.content?.toDoubleOrNull() ?: 0.0,
                    lon = ptObj["lon"]?.jsonPrimitive?.content?.toDouble()
                        ?: ptObj["lng"]?.jsonPrimitive?.content?.toDouble() ?: 0.0,
                    elevation = ptObj["elevation"]?.jsonPrimitive?.content?.toDoubleOrNull(),
                    elevationSmoothed = ptObj["elevation_smoothed"]?.jsonPrimitive?.content?.toDoubleOrNull(),
                    distance = ptObj["distance"]?.jsonPrimitive?.content?.toDoubleOrNull(),
                    total = ptObj["total"]?.jsonPrimitive?.content?.toDoubleOrNull(),
                    time = ptObj["time"]?.jsonPrimitive?.content?.let {
                        try {
                            val parser = Dispatcher(it)
                            parser.consumeNumericLiteral()
                        } catch (_: JsonDecodingException) {
                            null
                        }
                    },
                    timestamp = ptObj["timestamp"]?.jsonPrimitive?.content?.toDoubleOrNull(),
                    heartRate = ptObj["heartrate"]?.jsonPrimitive?.intOrNull
                        ?: ptObj["heart_rate"]?.jsonPrimitive?.intOrNull
                        ?: ptObj["heartRate"]?.jsonPrimitive?.intOrNull,
                    cadence = ptObj["cadence"]?.jsonPrimitive?.intOrNull,
                    power = ptObj["power"]?.jsonPrimitive?.intOrNull
                )
            }
            // Segments are flattened in order, so segment boundaries are lost.
            parsed.addAll(segmentPoints)
        }
        result = parsed
    } catch (e: Exception) {
        SentryLogcatAdapter.e("HIKE GEOMETRY", "Error parsing geometry", e)
    }
    return result
}
