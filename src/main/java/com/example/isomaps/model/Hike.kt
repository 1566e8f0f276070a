/*
 * Holds one hike as decoded from JSON and turns its raw geometry into a flat list of points on
 * demand. Every property has a default, so keys missing from the payload still decode, and several
 * properties also accept an alternative key. geometryPoints checks a per-instance transient cache
 * first; otherwise it hands geometryRaw to parseGeometryRaw and caches what comes back. The parser
 * accepts geometry either as JSON or as a JSON-encoded string, at two levels, and merges the
 * points of every segment into one list. Any parsing error is logged and yields an empty list.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNames
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Unlike the other optional ids, difficulty_id and activity_id default to 1 rather than null when
 * the key is absent.
 */
@Serializable
data class Hike(
    val id: Int? = null,
    val name: String = "",
    val description: String? = null,
    val difficulty_id: Int? = 1,
    val activity_id: Int? = 1,
    val activity_type: HikeActivityType? = null,
    val distance: Double? = null,
    @JsonNames("elevation_gain_m")
    val elevation_gain: Double? = null,
    @JsonNames("elevation_loss_m")
    val elevation_loss: Double? = null,
    val estimated_duration: Double = 0.0,
    val start_point: String? = null,
    val end_point: String? = null,
    val start_lat: Double? = null,
    val start_lng: Double? = null,
    val elevation_min: Double? = null,
    val elevation_max: Double? = null,
    val elevation_start: Double? = null,
    val elevation_end: Double? = null,
    val itinerary: String? = null,
    val segments: List<Segment>? = null,
    val department: String? = null,
    val country: String? = null,
    // Serialise en `hike_date`, accepte aussi la forme courte `date`.
    @SerialName("hike_date") @JsonNames("date") val date: String? = null,
    val screenshot_path: String? = null,
    val screenshot_url: String? = null,
    val url_slug: String? = null,
    val locale: String? = null,
    val client_uuid: String? = null,
    @SerialName("cloned_from_id") val clonedFromId: Int? = null,
    @SerialName("cloned_from_name") val clonedFromName: String? = null,
    val notes: String? = null,
    val points: List<HikePoint>? = null,
    val tracking_points: List<HikePoint>? = null,
    // Champ `geometry` brut, garde tel quel en `JsonElement`.
    @SerialName("geometry") val geometryRaw: JsonElement? = null,
    val media: List<HikeMedia>? = null,
    val user_public_name: String? = null,
    val user_avatar_url: String? = null,
    val user_avatar_hash: String? = null,
    // Interactions sociales
    val likes_count: Int? = null,
    val is_liked: Boolean? = null,
    val is_owner: Boolean? = null,
    val comments_count: Int? = null,
    // Vrai pour une rando issue d'une fusion.
    val is_merge_result: Boolean = false,
    // Info du dossier si la rando fait partie d'un dossier, null sinon.
    val folder_info: HikeFolderInfo? = null,
    // Distance explicite en kilometres.
    val distance_km: Double? = null,
    // Origine de l'activite.
    val source: String? = null,
    val visibility: String? = null,
    // Identifiants chez les fournisseurs tiers. Tous nullable.
    val strava_id: String? = null,
    val garmin_id: String? = null,
    val suunto_id: String? = null,
    val polar_id: String? = null,
    // Detail brut de l'appareil d'origine de la trace.
    val source_device: String? = null,
    // Proprietaire de l'activite.
    val user_id: Int? = null,
    // Calories et leur origine.
    val calories: Int? = null,
    val calories_source: String? = null,
    val average_heart_rate: Int? = null,
    val max_heart_rate: Int? = null,
    val average_cadence: Double? = null,
    val max_cadence: Double? = null,
    val average_watts: Double? = null,
    val max_watts: Double? = null,
    val average_temperature: Double? = null,
    val suffer_score: Int? = null,
    val laps: List<HikeLap>? = null,
    // Mesures annexes.
    val metrics: HikeMetrics? = null,
    val companions: List<HikeCompanion>? = null,
    val stats_summary: List<StatEntry>? = null,
    val weather_summary: WeatherSummary? = null,
    val weather: Weather? = null,
    val gradient_profile: List<GradientSegment>? = null,
    val km_splits: List<ActivitySplit>? = null,
    val mile_splits: List<ActivitySplit>? = null,
    val source_sensors: List<SourceSensor>? = null,
    val gear_id: Int? = null,
    val session_type: String? = null,
    val private_note: String? = null,
    val pool_length_m: Double? = null,
    val kudos: ActivityKudos? = null,
) {
    // Cache runtime de la polyline parsee, exclu de la serialisation.
    @Transient
    @Volatile
    var _cachedGeometryPoints: List<HikePoint>? = null

    // Computed again on every access by passing both avatar fields to avatarWithHash; nothing is
    // stored.
    val userAvatarUrlWithHash: String?
        get() = avatarWithHash(user_avatar_url, user_avatar_hash)

    /// URL d'affichage : `screenshot_url`, sinon `screenshot_path`
    /// (prefixe par l'URL du stockage s'il n'est pas deja en http).
    val screenshotDisplayUrl: String? get() =
        screenshot_url ?: screenshot_path?.let { path ->
            when { path.startsWith("http") -> path
                   else -> com.example.isomaps.network.BackendHost.url("https://www.hikes.example/storage/$path") }
        }
}

/**
 * Used only by parseGeometryRaw to decode geometry or segments that arrive as JSON text inside a
 * string value.
 */
private val hikeJson = Json { ignoreUnknownKeys = true }

fun Hike.geometryPoints(): List<HikePoint> {
    _cachedGeometryPoints?.let { return it }
    val src = geometryRaw ?: return emptyList()
    return parseGeometryRaw(src).also { _cachedGeometryPoints = it }
}

/**
 * The result stays empty until every segment has been parsed, so a failure part way through
 * returns an empty list rather than the points read so far.
 */
private fun parseGeometryRaw(geo: JsonElement): List<HikePoint> {
    var result = emptyList<HikePoint>()
    try {
        // 1. If the geometry arrives as a JSON-encoded string, decode it first
        val finalGeo = if (geo is JsonPrimitive && geo.isString) {
            // For example, a string whose content is [{"points":[...]}] becomes a real JSON array
            // here.
            hikeJson.decodeFromString<JsonElement>(geo.content)
        } else {
            geo
        }

        // 2. Unwrap the segments array from an enclosing object, if there is one
        val segmentsArray = if (finalGeo is JsonObject) {
            // If the object has no segments key, or its value is neither an array nor a string,
            // the early return yields an empty list.
            val segVal = finalGeo["segments"]
            if (segVal is JsonArray) {
                segVal
            } else if (segVal is JsonPrimitive && segVal.isString) {
                // The segments may themselves be a JSON-encoded string
                hikeJson.decodeFromString<JsonElement>(segVal.content).jsonArray
            } else return result
        } else {
            // A geometry that is neither an object nor an array, such as a number, makes jsonArray
            // throw, and the catch below handles it.
            finalGeo.jsonArray
        }

        segmentsArray.toString()
        val parsed = mutableListOf<HikePoint>()

        // Each segment must be an object, or jsonObject throws and the whole parse fails. A
        // missing points key skips only that segment, but an explicit null or non-array value
        // throws.
        for (segment in segmentsArray) {
            val segObj = segment.jsonObject
            val pointsArray = segObj["points"]?.jsonArray ?: continue

            // Values are read from their text, so 45.2 and "45.2" both give 45.2, and a JSON null
            // reads as missing. An object or array where a number is expected makes jsonPrimitive
            // throw. lon is preferred over lng. Heart rate is read from heartrate, then
            // heart_rate, then heartRate, and the first integer found wins.
            val segmentPoints = pointsArray.map { ptEl ->
                val ptObj = ptEl.jsonObject
                // A missing lat, or missing both lon and lng, becomes 0.0. A non-numeric lat, lon
                // or lng counts as missing.
                HikePoint(
                    lat = ptObj["lat"]?.jsonPrimitive?.content?.toDoubleOrNull() ?: 0.0,
                    lng = ptObj["lon"]?.jsonPrimitive?.content?.toDoubleOrNull()
                        ?: ptObj["lng"]?.jsonPrimitive?.content?.toDoubleOrNull() ?: 0.0,
                    elevation = ptObj["elevation"]?.jsonPrimitive?.content?.toDoubleOrNull(),
                    elevation_smoothed = ptObj["elevation_smoothed"]?.jsonPrimitive?.content?.toDoubleOrNull(),
                    distance = ptObj["distance"]?.jsonPrimitive?.content?.toDoubleOrNull(),
                    total = ptObj["total"]?.jsonPrimitive?.content?.toDoubleOrNull(),
                    time = ptObj["time"]?.jsonPrimitive?.content?.let {
                        // time must be a whole number in its text form: "1500" gives 1500, while
                        // "1.5e3" or "12.0" gives null instead of failing the parse.
                        try {
                            it.toLong()
                        } catch (_: NumberFormatException) {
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
            // Segments are appended in array order with no marker between them, so callers see one
            // continuous track.
            parsed.addAll(segmentPoints)
        }
        result = parsed
    } catch (e: Exception) {
        // The exception is reported under the tag HIKE GEOMETRY, and parsing carries on to return
        // the empty list.
        SentryLogcatAdapter.e("HIKE GEOMETRY", "Error parsing geometry", e)
    }
    // An empty list can mean no geometry, a segments value of the wrong type, or a parse error,
    // and callers cannot tell these apart.
    return result
}
