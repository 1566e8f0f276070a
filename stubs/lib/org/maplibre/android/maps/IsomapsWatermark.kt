/*
 * STAND-IN (not app code) for the custom map renderer's API. The patched MapLibre the app was
 * built against draws an Isomaps watermark in the map's bottom corner and lets the app lift it
 * above the bottom sheet (IsomapsWatermark.setBottomInset). Stock MapLibre 11.8.8 has no such
 * watermark and the renderer can't run here: the inset is recorded and nothing is drawn.
 */
package org.maplibre.android.maps

object IsomapsWatermark {

    @Volatile
    private var inset = 0

    /** Distance in pixels between the map's bottom edge and the watermark, as last set. */
    @JvmStatic
    fun getBottomInset(): Int = inset

    @JvmStatic
    fun setBottomInset(px: Int) {
        inset = px.coerceAtLeast(0)
    }
}
