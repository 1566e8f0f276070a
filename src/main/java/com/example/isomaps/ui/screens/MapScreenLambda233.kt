/*
 * Responds to a last-location callback by scheduling the navigation-or-restore step and then
 * registering a camera-idle saver on the map. The location argument itself is never read. The
 * delayed step and the idle listener share the navDone holder, so the listener saves nothing until
 * the delayed step has set it to true.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import com.example.isomaps.util.AppLog
import org.maplibre.android.maps.MapLibreMap

internal class MapScreenLambda233(
    private val pair: Pair<Any?, Any?>?,
    private val map: MapLibreMap,
    private val earlyPathHandled: Boolean,
    private val points: List<Any?>,
    private val skipRestore: Boolean,
    private val context: Context,
    private val navDone: MutableState<Any?>,
) : (Any?) -> Unit {

    override fun invoke(currentLocation: Any?) {
        AppLog.push("D", "NAV_SEARCH", "lastLocation callback fired, pendingNav=$pair", null)
        val handler = Handler(Looper.getMainLooper())
        val delayed = MapScreenLambda238(pair, map, earlyPathHandled, points, skipRestore, context, navDone)
        // The step runs on the main thread 50 ms later, after this callback has returned.
        handler.postDelayed(delayed, 50L)
        // Salva la posizione della camera solo quando il movimento finisce (non durante le animazioni)
        val idleListener = MapScreenLambda239(context, navDone, map)
        // A new listener is added on every invocation, and earlier ones are not removed here.
        map.addOnCameraIdleListener(idleListener)
    }
}
