/*
 * Stores seven display arguments at construction, so that calling the object from composition
 * later renders ARCalageChips with exactly those values.
 */
package com.example.isomaps.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.example.isomaps.util.ArCalage

internal class ARCalageChipsLambda(
    private val selected: Boolean,
    private val label: String,
    private val enabled: Boolean,
    private val checked: Boolean,
    private val showIcon: Boolean,
    private val calage: ArCalage,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        // The arguments are passed by position, so their order here must match the parameter order
        // of ARCalageChips.
        ARCalageChips(selected, label, enabled, checked, showIcon, calage, modifier)
    }
}
