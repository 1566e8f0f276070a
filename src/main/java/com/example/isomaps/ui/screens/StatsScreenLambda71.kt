/*
 * Composes StatsCard with the captured count, title, subtitle and slot lambdas. The leading slot
 * may be null, while the trailing slot is always supplied.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

class StatsScreenLambda71(
    val count: Int,
    val title: String,
    val subtitle: String,
    val leading: @Composable (() -> Unit)?,
    val trailing: @Composable () -> Unit,
    val changed: Int,
    val defaultMask: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        StatsCard(count, title, subtitle, leading, trailing)
    }
}
