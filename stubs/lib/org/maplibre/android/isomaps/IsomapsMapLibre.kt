/*
 * STAND-IN (not app code) for the custom map renderer's API. The app was built against a patched
 * MapLibre Android whose native renderer adds 3D terrain, a sky panorama and wind particles,
 * reached through static natives on MapLibreMap (MapLibreMap.isomapsSetTerrainZoomCap, ...). No
 * published MapLibre (11.x to 13.x) has them, and the renderer can't run here. This object takes
 * their place with the same names and arguments: it records what the app sets (the zoom cap, the
 * sky panorama's size, the wind fields and settings) and draws nothing. The two "create layer"
 * calls hand out a handle for a CustomLayer host (a number, no native object behind it), so the
 * app's code goes on to add its "isomaps-sky" / "isomaps-wind" layer as it does on a device.
 */
package org.maplibre.android.isomaps

import java.nio.ByteBuffer

object IsomapsMapLibre {

    /** One wind field as pushed by the app: raster size, bounds and the value encoding. */
    data class WindField(
        val width: Int, val height: Int,
        val west: Double, val south: Double, val east: Double, val north: Double,
        val offset: Double, val scale: Double,
    )

    data class WindSettings(val count: Int, val trail: Int, val lifeS: Double, val speedFactor: Double, val speedFull: Double)

    /** Last terrain zoom cap set (0 = no cap); null until the app sets one. */
    @Volatile var terrainZoomCap: Float? = null
        private set

    /** Width and height of the sky panorama pushed last, or null. */
    @Volatile var skyPanoramaSize: Pair<Int, Int>? = null
        private set

    /** Wind fields pushed since the last clear. */
    val windFields: MutableList<WindField> = java.util.Collections.synchronizedList(ArrayList())

    @Volatile var windSettings: WindSettings? = null
        private set

    /** Handles handed out for the sky and the wind custom layers. */
    val skyLayerHandles: MutableList<Long> = java.util.Collections.synchronizedList(ArrayList())
    val windLayerHandles: MutableList<Long> = java.util.Collections.synchronizedList(ArrayList())
    private val nextHandle = java.util.concurrent.atomic.AtomicLong(1)

    @JvmStatic
    fun isomapsSetTerrainZoomCap(cap: Float) {
        terrainZoomCap = cap
    }

    @JvmStatic
    fun isomapsSetSkyPanorama(pixels: ByteBuffer, width: Int, height: Int) {
        // The renderer reads width · height · 4 bytes (ARGB_8888).
        require(pixels.capacity() >= width.toLong() * height * 4) { "sky panorama buffer too small" }
        skyPanoramaSize = width to height
    }

    @JvmStatic
    fun isomapsCreateSkyLayer(): Long = nextHandle.getAndIncrement().also { skyLayerHandles.add(it) }

    @JvmStatic
    fun isomapsClearWindFields() {
        windFields.clear()
    }

    @JvmStatic
    fun isomapsAddWindField(
        pixels: ByteBuffer, width: Int, height: Int,
        west: Double, south: Double, east: Double, north: Double,
        offset: Double, scale: Double,
    ) {
        require(pixels.capacity() >= width.toLong() * height * 4) { "wind field buffer too small" }
        windFields.add(WindField(width, height, west, south, east, north, offset, scale))
    }

    @JvmStatic
    fun isomapsSetWindSettings(count: Int, trail: Int, lifeS: Double, speedFactor: Double, speedFull: Double) {
        windSettings = WindSettings(count, trail, lifeS, speedFactor, speedFull)
    }

    @JvmStatic
    fun isomapsCreateWindLayer(): Long = nextHandle.getAndIncrement().also { windLayerHandles.add(it) }

    /** Forgets everything set so far (tests call it between runs, as a new process would). */
    @JvmStatic
    fun reset() {
        terrainZoomCap = null
        skyPanoramaSize = null
        windFields.clear()
        windSettings = null
        skyLayerHandles.clear()
        windLayerHandles.clear()
        nextHandle.set(1)
    }
}
