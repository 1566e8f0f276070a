/*
 * Stores the arguments for one BoutonPastilleAr call, so the button can be rendered later by
 * invoking this object from composition.
 */
package com.example.isomaps.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class BoutonPastilleArLambda(
    private val text: String,
    private val icon: String?,
    private val onClick: () -> Unit,
    private val selected: Boolean,
    private val sizeDp: Float,
    private val containerColor: Color,
) {
    @Composable
    operator fun invoke() {
        // A null icon becomes an empty string, and the float size is converted to dp.
        BoutonPastilleAr(text, icon ?: "", onClick, selected, sizeDp.dp, containerColor)
    }
}
