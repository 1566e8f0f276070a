/*
 * Carries every argument NavBarItem needs and replays them in one call when invoked, so the item
 * can be passed around and called like a composable function.
 */
package com.example.isomaps.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class MainNavigationLambda118(
    val modifier: Modifier,
    val isSelected: ImageVector,
    val label: String,
    val description: String,
    val isSelected2: Boolean,
    val contentDescription: () -> Unit,
    val iconTint: Color,
    val textColor: Color,
    val changed: Int,
) {
    @Composable
    operator fun invoke() {
        // The arguments go through in constructor order.
        NavBarItem(modifier, isSelected, label, description, isSelected2, contentDescription, iconTint, textColor)
    }
}
