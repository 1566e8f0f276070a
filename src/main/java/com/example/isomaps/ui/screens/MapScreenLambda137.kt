/*
 * Handles three map-screen actions keyed by classId, reading state1 and writing state, whose types
 * differ per branch. Case 0 picks a default style URL from a layer map and saves it. Case 1
 * toggles 3D terrain on a MapLibre map and keeps a Boolean flag in step with it. The remaining
 * case shares trimmed text through a chooser.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Layer
import com.example.isomaps.util.applyDeviceZoomCap
import com.example.isomaps.util.enable
import com.example.isomaps.util.saveLastStyleUrl
import com.isomaps.R
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.terrain.setTerrain

internal class MapScreenLambda137(private val context: Context, private val state1: MutableState<Any?>, private val state: MutableState<Any?>, private val classId: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when {
            classId == 0 -> {
                val group = (state1.value as Map<String, List<Layer>>)["Maps"]
                // The layer with slug "map" in the "Maps" group is preferred, else the first
                // entry. A missing or empty group leaves the style and the saved URL untouched.
                val chosenUrl = (group?.find { it.slug == "map" } ?: group?.firstOrNull())?.url
                if (chosenUrl != null) {
                    state.value = chosenUrl
                    saveLastStyleUrl(context, chosenUrl)
                }
            }
            classId == 1 -> {
                val map = state1.value as MapLibreMap?
                if (map != null) {
                    // state holds whether 3D is on. Turning it off removes terrain and the sky
                    // layer, then eases the tilt back to flat over 600 ms.
                    if (state.value as Boolean) {
                        map.style?.let { s ->
                            s.setTerrain(null)
                            s.getLayer("isomaps-sky")?.let { s.removeLayer(it) }
                        }
                        state.value = false
                        map.easeCamera(CameraUpdateFactory.tiltTo(0.0), 600)
                    } else {
                        // Allow a steeper camera pitch for the 3D view.
                        map.setMaxPitchPreference(85.0)
                        applyDeviceZoomCap(context)
                        // Keep the camera at zoom 13 or less before enabling terrain.
                        if (map.cameraPosition.zoom > 13.0) map.moveCamera(CameraUpdateFactory.zoomTo(13.0))
                        // The flag and the 60° tilt are applied only when enable succeeds.
                        // Otherwise state stays false and the tilt is left as it was.
                        if (enable(context, map)) {
                            state.value = true
                            map.easeCamera(CameraUpdateFactory.tiltTo(60.0), 800)
                        }
                    }
                }
            }
            else -> { val t = Intent(android.content.Intent.ACTION_SEND).run { type = "text/plain"; putExtra(android.content.Intent.EXTRA_TEXT, (state1.value as String).trim() + "\n" + (state.value as String?)) }; context.startActivity(Intent.createChooser(t, context.getString(R.string.outing_share_title))) }
        }
    }
}
