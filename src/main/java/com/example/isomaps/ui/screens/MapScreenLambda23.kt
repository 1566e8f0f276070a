/*
 * Applies one of six resets or updates to four shared MutableState holders, chosen by classId. The
 * holders are untyped and their contents change meaning by branch. The second holder receives a
 * String, false, null or Offset.Zero. The third receives a Boolean or null, or is read back as a
 * MapLibre Style. A caller must pass holders whose current contents fit the casts of the branch it
 * selects, since a wrong type throws.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import org.maplibre.android.maps.Style

internal class MapScreenLambda23(
    private val text: MutableState<Any?>,
    private val pendingText: MutableState<Any?>,
    private val isLoadingRoute: MutableState<Any?>,
    private val magicOriginPresent: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                text.value = null
                pendingText.value = false
                isLoadingRoute.value = null
                magicOriginPresent.value = null
            }
            1 -> {
                // Branches 1 and 2 both copy the first holder's text into the second. They differ
                // only in setting the third and fourth holders to true or to false.
                pendingText.value = text.value as String?
                val b = true
                isLoadingRoute.value = b
                magicOriginPresent.value = b
            }
            2 -> {
                pendingText.value = text.value as String?
                val b = false
                isLoadingRoute.value = b
                magicOriginPresent.value = b
            }
            3 -> {
                text.value = null
                pendingText.value = null
                isLoadingRoute.value = null
                // Here the fourth holder must contain a Boolean; it is rewritten only when it is
                // currently true.
                if (magicOriginPresent.value as Boolean) {
                    magicOriginPresent.value = false
                }
            }
            4 -> {
                text.value = null
                pendingText.value = Offset.Zero
                isLoadingRoute.value = false
                magicOriginPresent.value = null
            }
            else -> {
                text.value = null
                pendingText.value = null
                // The layer is removed before its source, and each removal has its own try. A
                // failure on the layer still lets the source removal run.
                val style = isLoadingRoute.value as Style?
                if (style != null) {
                    val removeLayer = { style.removeLayer("magic-origin-layer") }
                    try {
                        removeLayer()
                    } catch (e: Exception) {
                        // Layer/source may be absent: nothing to remove.
                    }
                    val removeSource = { style.removeSource("magic-origin-source") }
                    try {
                        removeSource()
                    } catch (e: Exception) {
                    }
                }
                // After the cleanup, the fourth holder ends with the String "origin" rather than a
                // Boolean.
                magicOriginPresent.value = "origin"
            }
        }
    }
}
