/*
 * Reacts to system memory warnings for one view. When the view is a ReliefArView, it sets the
 * engine's aAlleger flag and requests a frame. Otherwise it treats the view as a MapView and
 * passes the warning on to it.
 */
package com.example.isomaps.ui.components

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.view.View

import org.maplibre.android.maps.MapView

/** Allège le rendu du relief ou de la carte quand le système manque de mémoire. */
internal class ReliefArMemoryCallback(
    private val vue: View,
) : ComponentCallbacks2 {
    override fun onLowMemory() {
        when (vue) {
            is ReliefArView -> {
                vue.moteur.aAlleger = true
                // The flag on its own draws nothing; requestRender schedules a frame in which the
                // engine can read it.
                vue.requestRender()
            }
            else -> {
                // The view must be a ReliefArView or a MapView. The cast sits outside the try, so
                // any other type throws here.
                val carte = vue as MapView
                try {
                    // Anything the map throws is swallowed, so the system callback never fails.
                    carte.onLowMemory()
                } catch (_: Throwable) {
                }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        when (vue) {
            is ReliefArView -> {
                // Levels below TRIM_MEMORY_RUNNING_LOW (10), such as RUNNING_MODERATE (5), are
                // ignored. UI_HIDDEN (20) and above do pass.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                    vue.moteur.aAlleger = true
                    vue.requestRender()
                }
            }
            else -> {
                if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                    val carte = vue as MapView
                    try {
                        carte.onLowMemory()
                    } catch (_: Throwable) {
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {}
}
