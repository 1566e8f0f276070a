/*
 * Acts as a no-argument callback that writes a preset value into a shared state, so a caller can
 * pass a ready-made action to any parameter typed () -> Unit. The value depends only on the
 * integer chosen at construction and never on the state's current value.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

// Each variant stores a fixed value (true, false or null) into the given state.
internal class AddOutingStateSetter(
    private val switchingPackage: Int,
    private val activeSection: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        // For example, 3 writes null, 8 writes true and 0 writes false. Any number outside 0 to
        // 28, such as -1 or 29, falls to the else branch and writes false. Repeated calls write
        // the same value again.
        when (switchingPackage) {
            0 -> activeSection.value = false
            1 -> activeSection.value = false
            2 -> activeSection.value = false
            3 -> activeSection.value = null
            4 -> activeSection.value = false
            5 -> activeSection.value = false
            6 -> activeSection.value = false
            7 -> activeSection.value = false
            8 -> activeSection.value = true
            9 -> activeSection.value = false
            10 -> activeSection.value = true
            11 -> activeSection.value = false
            12 -> activeSection.value = true
            13 -> activeSection.value = false
            14 -> activeSection.value = true
            15 -> activeSection.value = true
            16 -> activeSection.value = true
            17 -> activeSection.value = true
            18 -> activeSection.value = false
            19 -> activeSection.value = true
            20 -> activeSection.value = false
            21 -> activeSection.value = null
            22 -> activeSection.value = null
            23 -> activeSection.value = false
            24 -> activeSection.value = null
            25 -> activeSection.value = true
            26 -> activeSection.value = null
            27 -> activeSection.value = null
            28 -> activeSection.value = false
            else -> activeSection.value = false
        }
    }
}
