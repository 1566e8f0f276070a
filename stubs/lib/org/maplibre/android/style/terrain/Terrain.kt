/*
 * STAND-IN (not app code). The patched MapLibre the app was built against drapes a raster-dem
 * source as 3D terrain (Style.setTerrain(Terrain(sourceId))). Stock MapLibre Android 11.8.8 has
 * no terrain: the class keeps the source id and setTerrain does nothing, so the map stays 2D.
 */
package org.maplibre.android.style.terrain

import org.maplibre.android.maps.Style

class Terrain(val sourceId: String)

/** Terrain of the style; null removes it. No effect on stock MapLibre. */
fun Style.setTerrain(terrain: Terrain?) {
}
