/*
 * Runs once after the location callback and picks one camera action. It animates to a pending
 * coordinate pair, skips the restore when an earlier path already navigated, or jumps to a saved
 * camera position. Whichever branch runs, even when it throws, navDone becomes true at the end,
 * and that enables the saving in MapScreenLambda239.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.isomaps.util.AppLog
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

internal class MapScreenLambda238(
    private val pair: Pair<Any?, Any?>?,
    private val map: MapLibreMap,
    private val earlyPathHandled: Boolean,
    private val points: List<Any?>,
    private val skipRestore: Boolean,
    private val context: Context,
    private val navDone: MutableState<Any?>,
) : Runnable {

    override fun run() {
        try {
            if (pair != null) {
                // The pair holds latitude first and longitude second. Both must be Numbers, which
                // are converted to Double.
                val lng = pair.second
                val lat = pair.first
                AppLog.push("D", "NAV_SEARCH", "SETSTYLE PATH: animating to $lat,$lng", null)
                val target = LatLng((lat as Number).toDouble(), (lng as Number).toDouble())
                val cp = map.getCameraPosition()
                val currentZoom = cp.zoom
                val targetZoom = PendingMapNavigation.targetZoom(currentZoom, 13.0)
                val update = CameraUpdateFactory.newLatLngZoom(target, targetZoom)
                map.animateCamera(update)
            } else if (earlyPathHandled) {
                AppLog.push("D", "NAV_SEARCH", "SETSTYLE PATH: skipping restore, EARLY PATH already handled nav", null)
                // Resets PendingMapNavigation.recentlyConsumed to false once it has caused this
                // restore to be skipped.
                PendingMapNavigation.recentlyConsumed = false
            } else if (points.size < 2 && !skipRestore && !PendingMapNavigation.navRecentlyRequested()) {
                    val pos = loadSavedCameraPosition(context)
                    // A null position leaves the camera untouched; when present, moveCamera jumps
                    // there without animation.
                    if (pos != null) {
                        val cameraUpdate = CameraUpdateFactory.newCameraPosition(pos)
                        map.moveCamera(cameraUpdate)
                    }
                }
        } catch (e: Exception) {
            // An exception from any branch is logged to Logcat and AppLog and then falls through
            // to the navDone write.
            val message = "Errore animateCamera: " + e.message
            Log.e("MapScreen", message, null)
            AppLog.push("E", "MapScreen", message, null)
        }
        navDone.value = true
    }
}
