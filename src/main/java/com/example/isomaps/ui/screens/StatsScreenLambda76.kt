/*
 * Composes TotalTile from the captured modifier, texts and count, passing the optional delta
 * through unchanged, including when it is null.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class StatsScreenLambda76(
    val modifier: Modifier,
    val title: String,
    val count: Int,
    val label: String,
    val subtitle: String,
    val delta: Double?,
    val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TotalTile(modifier, title, count, label, subtitle, delta)
    }
}
