/*
 * Checks that a Hike decoded with a lenient Json instance flattens its geometry segments into one
 * list of points, whether the geometry arrives as an object or as a JSON string, and that
 * geometryPoints hands back a cached list.
 */
package com.example.isomaps.model

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class HikeGeometryTest {
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun stringEncodedSegmentsAreDecodedFlattenedAndCached() {
        val geometry = """{"segments":[{"points":[{"lat":45.1,"lng":6.2,"elevation":1200}]},""" +
            """{"name":"no points"},{"points":[{"lat":45.2,"lon":6.3,"timestamp":1.5}]}]}"""
        val hike = json.decodeFromString<Hike>(
            """{"id":7,"name":"Col","geometry":${Json.encodeToString(String.serializer(), geometry)}}"""
        )
        val points = hike.geometryPoints()
        assertEquals(listOf(45.1 to 6.2, 45.2 to 6.3), points.map { it.lat to it.lon })
        assertEquals(1200.0, points[0].effectiveElevation)
        // The timestamp 1.5 comes back as 1500, the raw value multiplied by 1000.
        assertEquals(1500L, points[1].effectiveTime)
        // A second call must return the very same list instance.
        assertSame(points, hike.geometryPoints())
    }

    @Test
    fun nullLonFallsBackToLngAndKeepsTheTrack() {
        val hike = json.decodeFromString<Hike>(
            """{"geometry":{"segments":[{"points":[{"lat":45.1,"lng":6.2},{"lat":45.2,"lon":null,"lng":6.3}]}]}}"""
        )
        assertEquals(listOf(45.1 to 6.2, 45.2 to 6.3), hike.geometryPoints().map { it.lat to it.lon })
    }

    @Test
    fun geometryWithoutSegmentsArrayGivesNoPoints() {
        // Here segments holds a number instead of an array, and the result must be an empty list
        // rather than an exception.
        val hike = json.decodeFromString<Hike>("""{"geometry":{"segments":3}}""")
        assertTrue(hike.geometryPoints().isEmpty())
    }
}
