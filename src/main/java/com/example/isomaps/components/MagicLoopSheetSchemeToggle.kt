package com.example.isomaps.components

import com.example.isomaps.viewmodel.SettingsViewModel

// classId 0 forwards the flag to a callback; any other id switches the app color scheme.
class MagicLoopSheetSchemeToggle(
    private val flag: Boolean,
    private val classId: Int,
    private val target: Any,
) : () -> Unit {

    /**
     * A true flag selects the Light scheme and false selects Dark. The target must match classId,
     * or the cast throws ClassCastException.
     */
    override fun invoke() {
        when (classId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (target as (Boolean) -> Unit).invoke(flag)
            }
            else -> {
                (target as SettingsViewModel).setAppColorScheme(
                    if (flag) SettingsViewModel.AppColorScheme.Light
                    else SettingsViewModel.AppColorScheme.Dark
                )
            }
        }
    }
}
