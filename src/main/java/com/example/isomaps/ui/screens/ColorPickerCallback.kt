/*
 * Turns a chosen Color into state updates, choosing what to do by a mode number fixed at
 * construction. Modes 0 and 1 first write the color into SettingsViewModel state, then start
 * persistence in the view model's scope and hide the picker without waiting for it. Any mode other
 * than 0 or 1 behaves as mode 2. Because target and showRoutePicker are untyped, their actual
 * types must match the mode, or the casts throw ClassCastException.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import com.example.isomaps.viewmodel.SettingsViewModel
import kotlinx.coroutines.launch

/**
 * Color picker callback whose behaviour depends on [mode]:
 *
 * - mode=0: sets SettingsViewModel's route color, persists it and hides the picker
 * - mode=1: sets SettingsViewModel's live-track color, persists it and hides the picker
 * - mode=2: sets the editor's selected color and updates its hex text
 *
 * [target] holds the SettingsViewModel for modes 0-1, or the editor's hex text
 * MutableState<String> for mode 2. [showRoutePicker] holds the picker's visibility
 * for modes 0-1 and the selected color for mode 2.
 */
internal class ColorPickerCallback(
    private val showRoutePicker: MutableState<*>,
    private val target: Any,
    private val mode: Int
) : (Color) -> Unit {

    /** Mode=2 constructor — wraps the editor's hexText as target. */
    constructor(
        selectedColor: MutableState<*>,
        editorHexText: MutableState<String>
    ) : this(selectedColor, editorHexText, mode = 2)

    override fun invoke(color: Color) {
        // colorLong is the packed color value. It is the value that gets persisted, and
        // Color(colorLong) rebuilds the same color for state.
        val colorLong = color.value
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val vm = target as SettingsViewModel
                vm._routeColor.value = Color(colorLong)
                vm.viewModelScope.launch {
                    vm.saveRouteColor(Color(colorLong), 0)
                }
                @Suppress("UNCHECKED_CAST")
                (showRoutePicker as MutableState<Boolean>).value = false
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val vm = target as SettingsViewModel
                vm._liveTrackColor.value = Color(colorLong)
                vm.viewModelScope.launch {
                    vm.saveRouteColor(Color(colorLong), 1)
                }
                @Suppress("UNCHECKED_CAST")
                (showRoutePicker as MutableState<Boolean>).value = false
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (showRoutePicker as MutableState<Color>).value = Color(colorLong)
                @Suppress("UNCHECKED_CAST")
                val editorHexText = target as MutableState<String>
                // Each channel is a float from 0 to 1, scaled to 0..255 and truncated toward zero.
                // For example, Color(1f, 0f, 0f) gives 255, 0, 0 and the text "#FF0000". Alpha is
                // not written.
                val r = (Color(colorLong).red * 255).toInt()
                val g = (Color(colorLong).green * 255).toInt()
                val b = (Color(colorLong).blue * 255).toInt()
                editorHexText.value = "#%02X%02X%02X".format(r, g, b)
            }
        }
    }
}
