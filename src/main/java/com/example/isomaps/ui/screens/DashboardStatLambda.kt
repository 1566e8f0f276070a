package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * changed is not stored, and each branch passes fixed flags. classId 0 renders StatColumn, and any
 * other id renders TraceStatCard.
 */
class DashboardStatLambda(
    changed: Int,
    val classId: Int,
    val modifier: Modifier,
    val value: String,
    val label: String
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (this.classId) {
            0 -> StatColumn(this.value, this.label, this.modifier)
            else -> TraceStatCard(this.value, this.label, this.modifier)
        }
    }
}
