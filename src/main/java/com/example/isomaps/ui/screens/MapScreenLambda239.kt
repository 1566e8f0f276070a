/*
 * Saves the camera position to "camera_prefs" each time the camera goes idle, but only once
 * navDone holds true. Zoom, tilt and bearing are written in one edit. Latitude and longitude go in
 * a second edit only when the target lies away from 0,0.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.util.AppLog
import org.maplibre.android.maps.MapLibreMap

internal class MapScreenLambda239(
    private val context: Context,
    private val navDone: MutableState<Any?>,
    private val map: MapLibreMap,
) : MapLibreMap.OnCameraIdleListener {

    override fun onCameraIdle() {
        // navDone must hold a Boolean here; until it is true, idle events save nothing.
        if (navDone.value as Boolean) {
            val cp = map.getCameraPosition()
            if (cp != null) {
                val prefs = context.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE)
                val ed = prefs.edit()
                ed.putFloat("zoom", cp.zoom.toFloat())
                ed.putFloat("tilt", cp.tilt.toFloat())
                ed.putFloat("bearing", cp.bearing.toFloat())
                // The edits are applied separately, so zoom, tilt and bearing are stored even when
                // the coordinates are skipped.
                ed.apply()
                val target = cp.target
                // The target is skipped only when both |lat| and |lon| are below 0.0001. For
                // example, (0.00005, 0.00002) is not saved, while (0.00005, 12.5) is.
                if (target != null && (!(kotlin.math.abs(target.latitude) < 0.0001) || !(kotlin.math.abs(target.longitude) < 0.0001))
                ) {
                    val ed2 = prefs.edit()
                    ed2.putFloat("lat", target.latitude.toFloat())
                    ed2.putFloat("lon", target.longitude.toFloat())
                    ed2.apply()
                }
                AppLog.push("D", "APPENA SALVATE", cp.toString(), null)
            }
        }
    }
}
