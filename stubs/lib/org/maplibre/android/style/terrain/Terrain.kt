/*
 * STAND-IN (not app code) for the custom map renderer's API. The patched MapLibre the app was
 * built against drapes a raster-dem source as 3D terrain (Style.setTerrain(Terrain(sourceId))).
 * Stock MapLibre Android 11.8.8 has no terrain and the renderer can't run here: the terrain set on
 * a Style is recorded (read it back with Style.terrain) and nothing is drawn, so the map stays 2D.
 */
package org.maplibre.android.style.terrain

import java.util.Collections
import java.util.WeakHashMap
import org.maplibre.android.maps.Style

/** 3D terrain from the raster-dem source [sourceId], its heights multiplied by [exaggeration]. */
data class Terrain(val sourceId: String, val exaggeration: Float = 1f)

private val terrains: MutableMap<Style, Terrain> = Collections.synchronizedMap(WeakHashMap())

/** Terrain of the style; null removes it. */
fun Style.setTerrain(terrain: Terrain?) {
    if (terrain == null) terrains.remove(this) else terrains[this] = terrain
}

/** The terrain last set on this style, or null. */
val Style.terrain: Terrain?
    get() = terrains[this]
