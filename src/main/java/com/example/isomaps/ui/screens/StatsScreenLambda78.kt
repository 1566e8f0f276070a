/*
 * Composes TrendBadge with a possibly null value. Both classId branches make the identical call.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

class StatsScreenLambda78(
    val value: Double?,
    val changed: Int,
    val classId: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> TrendBadge(value)
            else -> TrendBadge(value)
        }
    }
}
