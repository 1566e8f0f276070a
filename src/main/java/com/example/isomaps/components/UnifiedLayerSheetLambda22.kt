package com.example.isomaps.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * changed is accepted but not stored, and invoke ignores its own changed argument.
 */
class UnifiedLayerSheetLambda22(
    val groups: Map<String, List<*>>,
    val selectedKey: String,
    val onAction: Function3<*, *, *, *>,
    val flag: Boolean,
    changed: Int,
    val classId: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, changed: Any?) {
        val comp = composer as Composer
        // Flags are rebuilt from 1 on every call instead of coming from the caller.
        val flags = updateChangedFlags(1)
        when (classId) {
            0 -> {
                WeatherTabContent(groups, selectedKey, onAction, flag, comp, flags)
            }

            else -> {
                MapTabContent(groups, selectedKey, onAction, flag, comp, flags)
            }
        }
    }
}
