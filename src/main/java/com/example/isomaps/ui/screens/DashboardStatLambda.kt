package com.example.isomaps.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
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
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changedFlags: Int) {
        when (this.classId) {
            0 -> DashboardScreenKt.StatColumn(this.value, this.label, this.modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
            else -> OutingDetailScreenKt.TraceStatCard(this.value, this.label, this.modifier, composer, AnchoredGroupPath.updateChangedFlags(7))
        }
    }
}
