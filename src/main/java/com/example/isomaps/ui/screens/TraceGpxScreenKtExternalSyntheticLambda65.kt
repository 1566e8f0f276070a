/*
 * Once the map style has loaded, this callback runs one of two jobs, picked by which public
 * constructor built it. The location job publishes the style into the shared state, turns on the
 * location component the first time, and restores the camera mode saved in preferences. The
 * heatmap job adds a raster tile source and its layer once, then fits the camera to the given box
 * when one is supplied. Both store their inputs in two untyped fields, so the casts in
 * onStyleLoaded depend on the constructor's argument order.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.isomaps.ui.util.StatsBBox
import com.example.isomaps.util.AppLog
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.location.LocationComponentActivationOptions
import org.maplibre.android.location.modes.CameraMode
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.sources.RasterSource
import org.maplibre.android.style.sources.TileSet

/*
 * Style chargé : soit on active la localisation et le mode caméra (0),
 * soit on pose la couche heatmap et on cadre la carte sur la zone (1).
 */
class TraceGpxScreenKtExternalSyntheticLambda65 private constructor(
    val variant: Int,
    val map: MapLibreMap,
    val firstArg: Any?,
    val secondArg: Any?,
) : Style.OnStyleLoaded {

    /**
     * Variant 0 puts the context in firstArg and the style state in secondArg, which is the order
     * branch 0 casts them back in.
     */
    constructor(context: Context, loadedStyle: MutableState<Style?>, map: MapLibreMap) : this(0, map, context, loadedStyle)

    /**
     * Variant 1 puts the tile URL in firstArg and an optional box in secondArg.
     */
    constructor(rasterUrl: String, box: StatsBBox?, map: MapLibreMap) : this(1, map, rasterUrl, box)

    override fun onStyleLoaded(style: Style) {
        when (variant) {
            0 -> {
                val context = firstArg as Context
                @Suppress("UNCHECKED_CAST")
                val loadedStyle = secondArg as MutableState<Style?>
                // Style prêt : on active le point bleu si besoin et on réinstalle
                // le suivi caméra au dernier mode enregistré.
                loadedStyle.value = style
                try {
                    val lc = map.locationComponent
                    // Activation runs only on the first load; later style loads skip it and only
                    // apply the camera mode again.
                    if (!lc.isLocationComponentActivated) {
                        val options = LocationComponentActivationOptions.builder(context, style)
                            .build()
                        lc.activateLocationComponent(options)
                        lc.isLocationComponentEnabled = true
                    }
                    val prefs = context.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE)
                    // If no mode has been saved, CameraMode.NONE is used, so the camera does not
                    // track the position.
                    val mode = prefs.getInt("camera_mode", CameraMode.NONE)
                    lc.cameraMode = mode
                } catch (e: Exception) {}
            }
            else -> {
                val rasterUrl = firstArg as String
                val box = secondArg as StatsBBox?
                try {
                    // Checking the source id first means a repeated call on the same style does
                    // not add the source and layer a second time.
                    if (style.getSource("stats-personal-heatmap") == null) {
                        val tileSet = TileSet("", rasterUrl)
                        tileSet.minZoom = 0f
                        // Tiles are requested for zoom levels 0 through 16.
                        tileSet.maxZoom = 16f
                        style.addSource(RasterSource("stats-personal-heatmap", tileSet))
                        // The layer refers to the source by its id, so the source has to be added
                        // before it.
                        style.addLayer(RasterLayer("stats-personal-heatmap-layer", "stats-personal-heatmap"))
                    }
                    // With a null box, the heatmap is still added and the camera stays where it
                    // is.
                    if (box != null) {
                        // The bounds come from two opposite corners, (minLat, minLng) and (maxLat,
                        // maxLng).
                        val b = LatLngBounds.Builder()
                            .include(LatLng(box.minLat, box.minLng))
                            .include(LatLng(box.maxLat, box.maxLng))
                            .build()
                        // A padding of 48 pixels on every side keeps the box edges away from the
                        // map border.
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(b, 48, 48, 48, 48))
                    }
                } catch (e: Exception) {
                    // Any failure is written both to Logcat and to AppLog; steps after the failing
                    // call do not run.
                    Log.e("HEATMAP", "Couche heatmap impossible a poser", e)
                    AppLog.push("E", "HEATMAP", "Couche heatmap impossible a poser", e)
                }
            }
        }
    }
}
