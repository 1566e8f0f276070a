/*
 * A composable wrapper that forwards its stored groups, selected key, callback and flag to
 * WeatherTabContent when classId is 0, and to MapTabContent otherwise.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composable
import com.example.isomaps.model.Layer

class UnifiedLayerSheetLambda22(
    val groups: Map<String, List<*>>,
    val selectedKey: String,
    val onAction: Function3<*, *, *, *>,
    val flag: Boolean,
    changed: Int,
    val classId: Int,
) : @Composable () -> Unit {
    /**
     * These are unchecked generic casts, so a wrongly typed element or callback fails only where
     * the tab content actually uses it.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> {
                WeatherTabContent(groups as Map<String, List<Layer>>, selectedKey, onAction as (Layer, String, Boolean) -> Unit, flag)
            }

            else -> {
                MapTabContent(groups as Map<String, List<Layer>>, selectedKey, onAction as (Layer, String, Boolean) -> Unit, flag)
            }
        }
    }
}
