/*
 * Turns GPS hike points into request payloads for the server: SegmentsRequest, made of SegmentReq
 * entries, which hold SegPointReq points. The cleaned variants first pass each point list through
 * cleanUpHikePoints, which filters in three passes (near duplicates, elevation spikes, steep
 * slopes), and they copy elevation; the plain variants send only latitude and longitude. Every
 * builder returns null rather than a request when too few points remain.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

@Serializable data class Segment(
    val points: List<HikePoint> = emptyList(),
)

/**
 * Nettoie une liste de points GPS :
 *  - supprime les doublons très proches
 *  - supprime les pics d’altitude aberrants
 *  - supprime les points avec pente irréaliste
 */
fun cleanUpHikePoints(
    pts: List<HikePoint>,
    minDistanceMeters: Double = 1.0,
    elevationSpikeThreshold: Double = 20.0,
    maxSlope: Double = 3.0
): List<HikePoint> {
    if (pts.isEmpty()) return pts

    // 1. Supprime les points trop proches
    val noNearDuplicates = pts.filterIndexed { i, current ->
        if (i == 0) true else {
            // The neighbour is taken from the input list, not the last kept point, so a slow drift
            // of 0.5 m steps removes every point after the first.
            val prev = pts[i - 1]
            val d = haversineMeters(prev.lat, prev.lng, current.lat, current.lng)
            d >= minDistanceMeters
        }
    }

    // 2. Supprime les pics d’altitude locaux
    val noAltSpikes = noNearDuplicates.filterIndexed { i, p ->
        if (i == 0 || i == noNearDuplicates.lastIndex) true
        else {
            // Because filterIndexed is inline, this return leaves cleanUpHikePoints itself, so one
            // missing elevation skips both the spike and slope passes.
            val prev = noNearDuplicates[i - 1].elevation ?: return noNearDuplicates
            val next = noNearDuplicates[i + 1].elevation ?: return noNearDuplicates
            val curr = p.elevation ?: return noNearDuplicates
            // Example: neighbours at 100 m and 110 m give avg 105; a point at 130 m differs by 25,
            // which is not below 20, so it is dropped.
            val avg = (prev + next) / 2.0
            abs(curr - avg) < elevationSpikeThreshold
        }
    }

    // 3. Supprime les pentes locales absurdes
    val result = mutableListOf<HikePoint>()
    for (i in noAltSpikes.indices) {
        val p = noAltSpikes[i]
        if (i == 0) {
            result.add(p)
            continue
        }

        // Slope is measured against the previous point of the spike-filtered list, even if that
        // point was rejected in this pass.
        val prev = noAltSpikes[i - 1]
        val d = haversineMeters(prev.lat, prev.lng, p.lat, p.lng)

        // A zero distance would divide by zero, so coincident points are kept without a slope
        // check.
        if (!(d <= 0.0)) {
            // A missing elevation borrows the other point's value, giving slope 0; if both are
            // missing, both become 0.0.
            val h1 = prev.elevation ?: p.elevation ?: 0.0
            val h2 = p.elevation ?: prev.elevation ?: 0.0
            // Rise over horizontal run: a 40 m climb over 10 m gives 4.0, which is not below 3.0,
            // so the point is dropped.
            val slope = abs(h2 - h1) / d

            if (slope < maxSlope) {
                result.add(p)
            }
        } else {
            result.add(p)
        }
    }

    return result
}

/** Distance approximative en mètres entre 2 points GPS (Haversine) */
private fun haversineMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val R = 6371000.0 // rayon Terre (m)
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            sin(dLon / 2) * sin(dLon / 2)
    // Central angle in radians; multiplied by the Earth radius, it gives metres along the surface.
    val c = 2 * atan2(sqrt(a), sqrt(1 - a))
    return R * c
}


fun List<Segment>.toSegmentsRequest(
    activityId: Int?,
    name: String?
): SegmentsRequest? {
    if (isEmpty()) return null

    val seg = map { s ->
        SegmentReq(
            points = s.points.map { p ->
                SegPointReq(
                    lat = p.lat,
                    lon = p.lng
                )
            }
        )
    }

    // Optionnel: éviter d’envoyer si aucun segment valide
    return if (seg.isEmpty() || seg.all { it.points.size < 2 }) null
    else SegmentsRequest(segments = seg, activity_id = activityId, name = name)
}

/** Même chose que ci-dessus mais en appliquant le nettoyage à chaque segment */
fun List<Segment>.toSegmentsRequestCleaned(
    activityId: Int?,
    name: String?
): SegmentsRequest? {
    if (isEmpty()) return null

    val seg = mapNotNull { s ->
        val cleaned = cleanUpHikePoints(s.points)
        // Segments left with fewer than two points after cleaning are dropped, not sent empty.
        if (cleaned.size < 2) null
        else SegmentReq(
            points = cleaned.map { p ->
                SegPointReq(
                    lat = p.lat,
                    lon = p.lng,
                    elevation = p.elevation
                )
            }
        )
    }

    if (seg.isEmpty()) return null
    return SegmentsRequest(segments = seg, activity_id = activityId, name = name)
}

/** Variante pratique: construire un seul segment à partir d’une trace brute (List<HikePoint>) */
fun List<HikePoint>.toSegmentsRequestFromTrack(
    activityId: Int?,
    name: String?
): SegmentsRequest? {
    if (size < 2) return null
    val pts = map { p -> SegPointReq(lat = p.lat, lon = p.lng) }
    return SegmentsRequest(
        segments = listOf(SegmentReq(points = pts)),
        activity_id = activityId,
        name = name
    )
}

/** Idem mais en nettoyant la trace avant d’envoyer */
fun List<HikePoint>.toSegmentsRequestFromTrackCleaned(
    activityId: Int?,
    name: String?
): SegmentsRequest? {
    // An empty track comes back empty from cleanUpHikePoints, so it ends as null on the next line.
    val cleaned = cleanUpHikePoints(this)
    if (cleaned.size < 2) return null
    val pts = cleaned.map { p -> SegPointReq(lat = p.lat, lon = p.lng, elevation = p.elevation) }
    return SegmentsRequest(
        segments = listOf(SegmentReq(points = pts)),
        activity_id = activityId,
        name = name
    )
}
