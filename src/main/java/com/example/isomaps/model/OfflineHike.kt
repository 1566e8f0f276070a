/*
 * Converts a locally stored hike into the payloads sent over the network. toPayload copies fields
 * one-to-one into Hike, renames hike_date to date, and leaves out screenshot_url, sensor_ids and
 * captured_media. toGeometryPayload derives a line of [lng, lat] pairs. It prefers tracking points
 * and falls back to the points of every segment, in order.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Mappe une `OfflineHike` vers le payload réseau `Hike`. Les champs non
 * repris ici gardent leur valeur par défaut.
 */
fun OfflineHike.toPayload(): Hike = Hike(
    id = this.id,
    name = this.name,
    description = this.description,
    difficulty_id = this.difficulty_id,
    activity_id = this.activity_id,
    distance = this.distance,
    elevation_gain = this.elevation_gain,
    elevation_loss = this.elevation_loss,
    estimated_duration = this.estimated_duration,
    start_point = this.start_point,
    end_point = this.end_point,
    elevation_min = this.elevation_min,
    elevation_max = this.elevation_max,
    elevation_start = this.elevation_start,
    elevation_end = this.elevation_end,
    itinerary = this.itinerary,
    segments = this.segments,
    department = this.department,
    country = this.country,
    date = this.hike_date,
    screenshot_path = this.screenshot_path,
    url_slug = this.url_slug,
    locale = this.locale,
    client_uuid = this.client_uuid,
    points = this.points,
    tracking_points = this.tracking_points,
    geometryRaw = this.geometryRaw,
    session_type = this.session_type,
    private_note = this.private_note,
)

/**
 * Construit la géométrie de la rando à partir des points de tracking, ou à
 * défaut des points de ses segments, au format `[lng, lat]`.
 *
 * Retourne `null` s'il y a moins de deux points.
 */
fun OfflineHike.toGeometryPayload(): GeometryPayload? {
    // The choice depends only on tracking_points being non-empty. A single tracking point wins
    // over segments holding fifty points, and the size check below then returns null.
    val pts = if (tracking_points.isNotEmpty()) {
        tracking_points.map { listOf(it.lng, it.lat) }
    } else if (!segments.isNullOrEmpty()) {
        // Segment point lists are joined in list order. Repeated points where one segment ends and
        // the next begins are kept.
        segments.flatMap { seg -> seg.points.map { listOf(it.lng, it.lat) } }
    } else {
        // This return leaves the whole function, not just the if-expression, when neither source
        // has points.
        return null
    }

    // Two segments of one point each give pts.size 2 and pass, while a lone point returns null.
    if (pts.size < 2) return null

    return GeometryPayload(
        geometry = Geometry(
            coordinates = pts
        )
    )
}

/**
 * Every property has a default, so JSON missing a key still decodes. The geometry key is kept as
 * an untyped JsonElement in geometryRaw.
 */
@Serializable
data class OfflineHike(
    val id: Int? = null,
    val name: String = "",
    val description: String? = null,
    val difficulty_id: Int? = 1,
    val activity_id: Int? = 1,
    val distance: Double? = null,
    val elevation_gain: Double? = null,
    val elevation_loss: Double? = null,
    val estimated_duration: Double = 0.0,
    val start_point: String? = null,
    val end_point: String? = null,
    val elevation_min: Double? = null,
    val elevation_max: Double? = null,
    val elevation_start: Double? = null,
    val elevation_end: Double? = null,
    val itinerary: String? = null,
    val segments: List<Segment>? = null,
    val department: String? = null,
    val country: String? = null,
    val hike_date: String? = null,
    val screenshot_path: String? = null,
    val screenshot_url: String? = null,
    val url_slug: String? = null,
    val locale: String? = null,
    val client_uuid: String? = null,
    val points: List<HikePoint>? = emptyList(),
    val tracking_points: List<HikePoint> = emptyList(),
    @SerialName("geometry") val geometryRaw: JsonElement? = null,
    val sensor_ids: List<String>? = null,
    val captured_media: List<CapturedTrackMedia>? = null,
    val session_type: String? = null,
    val private_note: String? = null,
)
