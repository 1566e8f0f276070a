/*
 * STAND-IN (not app code). The app was built against a patched MapLibre Android whose native
 * renderer adds 3D terrain, a sky panorama and wind particles, reached through static natives on
 * MapLibreMap (MapLibreMap.isomapsSetTerrainZoomCap, ...). No published MapLibre (11.x to 13.x)
 * has them. This object takes their place: the calls keep their names and arguments and do
 * nothing; the two "create layer" calls, which would return a native custom-layer host, throw
 * UnsupportedOperationException, which the app's callers already catch (the sky and the wind
 * layer are then simply absent, as on a device without the patched renderer).
 */
package org.maplibre.android.isomaps

import java.nio.ByteBuffer

object IsomapsMapLibre {

    @JvmStatic
    fun isomapsSetTerrainZoomCap(cap: Float) {
    }

    @JvmStatic
    fun isomapsSetSkyPanorama(pixels: ByteBuffer, width: Int, height: Int) {
    }

    @JvmStatic
    fun isomapsCreateSkyLayer(): Long =
        throw UnsupportedOperationException("sky layer needs the patched MapLibre renderer")

    @JvmStatic
    fun isomapsClearWindFields() {
    }

    @JvmStatic
    fun isomapsAddWindField(
        pixels: ByteBuffer, width: Int, height: Int,
        west: Double, south: Double, east: Double, north: Double,
        offset: Double, scale: Double,
    ) {
    }

    @JvmStatic
    fun isomapsSetWindSettings(count: Int, trail: Int, lifeS: Double, speedFactor: Double, speedFull: Double) {
    }

    @JvmStatic
    fun isomapsCreateWindLayer(): Long =
        throw UnsupportedOperationException("wind layer needs the patched MapLibre renderer")
}
