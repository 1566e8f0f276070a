/*
 * Picks the map style URL once the layers have loaded. It first restores the saved style, or picks
 * a weather layer or the "Maps" group's first layer, and then swaps a premium style for a free one
 * when premium is unavailable. The effect reruns when the layers or premium access change. The
 * tracking flags and the trace are read only at launch.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.isomaps.model.Layer
import com.example.isomaps.util.loadLastStyleUrl
import com.example.isomaps.util.saveLastStyleUrl

@Composable
internal fun MapStyleEffect(
    referenceTracePoints: List<*>,
    preTrackingSetup: Boolean,
    showTrackingControls: Boolean,
    context: Context,
    canUsePremium: Boolean,
    selectedStyleUrl: MutableState<String?>,
    layers: State<List<Layer>>,
    groupedLayers: State<Map<String, List<Layer>>>
) {
    // Restore persisted style once layers are loaded (so layers list is available for guard check)
    LaunchedEffect(layers.value, groupedLayers.value, canUsePremium) {
        // A style the user has already chosen is never replaced here, except by the premium revert
        // below.
        if (selectedStyleUrl.value == null && layers.value.isNotEmpty()) {
            // A trace with fewer than two points does not count as a reference.
            val hasReferenceTrace = referenceTracePoints.size >= 2
            // Tracking setup, tracking controls or a reference trace pick the first "Maps" layer instead
            if ((!preTrackingSetup && !showTrackingControls && !hasReferenceTrace) || groupedLayers.value.isEmpty()) {
                // With an empty grouping and tracking setup active, nothing is selected and the
                // URL stays null.
                if (!preTrackingSetup && !showTrackingControls) {
                    val saved = loadLastStyleUrl(context)
                    // A saved URL that no longer matches any loaded layer is ignored.
                    val savedValid = saved != null && layers.value.any { it.url == saved }
                    if (savedValid) {
                        selectedStyleUrl.value = saved
                    } else {
                        // If no layer URL contains "weather", the first layer is used; for
                        // example, the URLs [a, b-weather] give b-weather.
                        val weatherLayer = layers.value.firstOrNull { layer ->
                            val label = layer.url ?: ""
                            label.contains("weather", ignoreCase = true)
                        }
                        val targetSelection = weatherLayer?.url ?: layers.value.first().url
                        selectedStyleUrl.value = targetSelection
                    }
                }
            } else {
                // This falls back to the first loaded layer when "Maps" is absent or empty.
                val openCycleUrl = groupedLayers.value["Maps"]?.firstOrNull()?.url ?: layers.value.first().url
                selectedStyleUrl.value = openCycleUrl
            }
        }
        // If the selected layer is premium and premium isn't available,
        // revert to the first "Maps" layer and persist that choice.
        if (!canUsePremium && selectedStyleUrl.value != null && layers.value.isNotEmpty()) {
            // This also runs right after the restore above, so a freshly restored premium style is
            // reverted in the same pass.
            val currentLayer = layers.value.find { it.url == selectedStyleUrl.value }
            if (currentLayer?.isPremium == true) {
                val revertUrl = groupedLayers.value["Maps"]?.firstOrNull()?.url ?: layers.value.first().url
                selectedStyleUrl.value = revertUrl
                // Only the revert is saved here; the restore path above does not write the style
                // back.
                saveLastStyleUrl(context, revertUrl!!)
            }
        }
    }
}
