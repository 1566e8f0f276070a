/*
 * Renders one tab label whose weight is SemiBold when selectedTab holds this tab's index and
 * Normal otherwise. Reading intValue during composition makes the label recompose when the
 * selection changes.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.font.FontWeight

internal class OutingDetailScreenLambda81(
    val tab: String,
    val index: Int,
    val selectedTab: MutableIntState,
    val classId: Int,
) {
    @Composable
    operator fun invoke(): Unit = when (classId) {
        0 -> {
            // Both branches are identical, so classId does not change the result.
            Text(text = tab, fontWeight = if (selectedTab.intValue == index) FontWeight.SemiBold else FontWeight.Normal)
        }
        else -> {
            Text(text = tab, fontWeight = if (selectedTab.intValue == index) FontWeight.SemiBold else FontWeight.Normal)
        }
    }
}
