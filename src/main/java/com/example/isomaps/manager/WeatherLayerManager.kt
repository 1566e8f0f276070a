/*
 * Holds the map, style, listener and job state for a weather layer on a MapLibre map, and turns
 * drawable resources into ARGB_8888 bitmaps. loadWeatherData passes a kind-0 WeatherStyleListener
 * to the map, and that listener launches the layer work on coroutineScope once the style is ready.
 * cleanup undoes that state and clears isActive, so loadWeatherData does nothing until isActive is
 * set again.
 */
package com.example.isomaps.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import java.time.LocalDate
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

class WeatherLayerManager(
    @Suppress("unused") internal val apiService: ApiService,
    internal val context: Context
) {
    val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob()) // supervise jobs only

    internal var currentMap: MapLibreMap? = null
    internal var isActive = false
    internal var alreadyInitialized = false
    internal var cameraIdleListener: MapLibreMap.OnCameraIdleListener? = null

    @Suppress("unused")
    internal var lastZoom: Double? = null
    internal var lastCenter: LatLng? = null

    internal var refreshJob: Job? = null


    @Suppress("unused")
    internal val ZOOM_EPS = 0.25
    internal val CENTER_EPS = 0.05

    internal var currentStyle: Style? = null
    @Suppress("unused")
    internal var selectedDate: LocalDate = LocalDate.now()



    fun loadWeatherData() {
        // Proceeds only when the manager is active and not yet initialized; with no current map it
        // also stops silently.
        if (!isActive || alreadyInitialized) return
        val map = currentMap ?: return

// -------- add/refresh weather layer (POI) in MapLibre ----------
        map.getStyle(WeatherStyleListener(this, map, kind = 0))

    }

    fun cleanup(mapboxMap: MapLibreMap) {
        AppLog.push("D", "NEW LAYER", "enter cleanup", null)
        isActive = false

        // remove listener
        cameraIdleListener?.let { l -> currentMap?.removeOnCameraIdleListener(l) }
        cameraIdleListener = null

        // MapLibre layer/source removal
        try {
            currentStyle?.removeLayer("weather-all-symbol-layer")
            currentStyle?.removeSource("weather-all-source")
        } catch (_: Exception) { /* already removed or style reloaded */ }

        // cancel refresh jobs
        refreshJob?.cancel()

        currentMap = mapboxMap
    }

    /**
     * Returns null when the resource yields no drawable or a BitmapDrawable holds no bitmap;
     * otherwise returns an ARGB_8888 bitmap.
     */
    fun drawableToBitmapSafe(resId: Int): Bitmap? {
        val d = ContextCompat.getDrawable(context, resId) ?: return null
        val bmp: Bitmap? = when (d) {
            is BitmapDrawable -> {
                val src = d.bitmap ?: return null
                // ensure ARGB_8888 pixels
                if (src.config != Bitmap.Config.ARGB_8888) src.copy(Bitmap.Config.ARGB_8888, false) else src
            }
            else -> {
                // Drawables without an intrinsic size report -1, so max keeps the bitmap at least
                // 1x1; a drawable reporting 48 by 48 gives a 48x48 bitmap.
                val w = max(1, d.intrinsicWidth)
                val h = max(1, d.intrinsicHeight)
                val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                val c = Canvas(b)
                // The bounds match the canvas, so the drawable fills the whole bitmap.
                d.setBounds(0, 0, c.width, c.height)
                d.draw(c)
                b
            }
        }
        return bmp
    }

}
