/*
 * Click handler that stores the given gear in the selected state and then sets the sheet flag
 * true.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.UserGear

/** Selects [activityGear] and opens the gear sheet. */
class GearScreenSelectLambda(
    @JvmField val activityGear: UserGear,
    @JvmField val targetGear: MutableState<UserGear?>,
    @JvmField val menuExpanded: MutableState<Boolean>,
    @JvmField val classId: Int
) : () -> Unit {
    override fun invoke() {
        // Both kinds make the same two writes; the gear list rows use kind 1.
        when (classId) {
            0 -> {
                targetGear.value = activityGear
                menuExpanded.value = true
            }
            else -> {
                targetGear.value = activityGear
                menuExpanded.value = true
            }
        }
    }
}
