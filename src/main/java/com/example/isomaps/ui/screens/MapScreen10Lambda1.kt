/*
 * Runs one of five suspendable effects, picked by classId, against three MutableState slots whose
 * contents depend on the branch. Branch 0 reads a layer map and a style URL and stores whether the
 * matching layer's slug allows 3D. Branch 1 raises a reconnect flag for a Garmin service only
 * once. Branch 2 takes up a pending offline request from PendingMapNavigation, and branch 3 adds
 * or strips the user-segments layers on a MapLibre Style. Any other classId seeds "origin" when a
 * flag is set and two slots are still empty. Each slot is cast to the type its branch expects, so
 * a slot holding another type throws.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Layer
import com.example.isomaps.model.User
import com.example.isomaps.util.add
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.maps.Style
import com.example.isomaps.util.add

internal class MapScreen10Lambda1(
    private val groupedLayersDelegate: MutableState<Any?>,
    private val selectedStyleUrlDelegate: MutableState<Any?>,
    private val current3DSlugAllowedDelegate: MutableState<Any?>,
    private val classId: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val selectedStyleUrl = selectedStyleUrlDelegate
        val groupedLayers = groupedLayersDelegate
        val current3DSlugAllowed = current3DSlugAllowedDelegate

        when (classId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val activeLayers = (groupedLayers.value as Map<*, Iterable<Layer>>).values
                    .flatten()
                // If no layer URL matches, slug is null, contains returns false, and 3D is turned
                // off.
                val firstOrNull = activeLayers.firstOrNull { it.url == selectedStyleUrl.value as String? }
                val slug = firstOrNull?.slug
                // For example, a selected layer with slug "satellite" gives true, and any slug
                // outside this set gives false.
                current3DSlugAllowed.value = setOf("satellite", "hillshade", "opentopomap", "scan25", "ign").contains(slug)
            }

            1 -> {
                // The first slot works as a guard: once it is true, later runs skip the reconnect
                // check.
                if (!(groupedLayers.value as Boolean)) {
                    val user = selectedStyleUrl.value as User?
                    val services = user?.connected_services_detail
                    // The comparison with true turns a missing user or missing service list into
                    // false.
                    val needsReconnect = services?.any { it.provider == "garmin" && it.needs_reconnect } == true
                    if (needsReconnect) {
                        current3DSlugAllowed.value = true
                        // The guard is set along with the flag, so the reconnect flag is raised at
                        // most once.
                        groupedLayers.value = true
                    }
                }
            }

            2 -> {
                // Apply a pending request to open offline mode
                if (PendingMapNavigation.pendingOfflineMode) {
                    // The request is cleared before it is applied, so running the effect again
                    // does not open offline mode a second time.
                    PendingMapNavigation.pendingOfflineMode = false
                    groupedLayers.value = true
                    selectedStyleUrl.value = true
                    val km = PendingMapNavigation.pendingOfflineRadiusKm
                    // The radius is consumed together with the flag; a null radius leaves the
                    // third slot as it was.
                    PendingMapNavigation.pendingOfflineRadiusKm = null
                    if (km != null) {
                        // The clamp keeps the radius in 1 to 30 km, so 50.0 becomes 30.0 and 0.5
                        // becomes 1.0.
                        current3DSlugAllowed.value = km.coerceIn(1.0, 30.0)
                    }
                }
            }

            3 -> {
                val style = groupedLayers.value as Style?
                if (style != null) {
                    val selectedStyle = selectedStyleUrl.value as String?
                    try {
                        // The third slot is a Boolean here: true means add the segments for the
                        // selected key, false means remove them.
                        if (current3DSlugAllowed.value as Boolean && selectedStyle != null) {
                            add(style, selectedStyle)
                        } else if (!(current3DSlugAllowed.value as Boolean) &&
                            style.getLayer("user-segments-active") != null
                        ) {
                            // Removal only runs when the active layer exists. Layers are removed
                            // before their sources, because a source that a layer still uses
                            // cannot be removed.
                            val layersToRemove = listOf(
                                "user-segments-selected",
                                "user-segments-proposed",
                                "user-segments-active",
                                "user-segments-casing"
                            )
                            for (layerId in layersToRemove) {
                                style.removeLayer(layerId)
                            }
                            style.removeSource("user-segments-selected-src")
                            style.removeSource("user-segments")
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            else -> {
                // The value is written only while both other slots are null, so an existing value
                // is never overwritten.
                if (groupedLayers.value as Boolean &&
                    selectedStyleUrl.value as Double? == null &&
                    current3DSlugAllowed.value as String? == null
                ) {
                    current3DSlugAllowed.value = "origin"
                }
            }
        }
    }
}
