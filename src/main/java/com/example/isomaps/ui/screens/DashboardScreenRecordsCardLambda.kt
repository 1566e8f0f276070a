package com.example.isomaps.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

/**
 * Calls RecordsCard again with three captured value and label pairs, kept in that order.
 */
private class DashboardScreenRecordsCardLambda(
    private val value1: Double,
    private val label1: String,
    private val value2: Double,
    private val label2: String,
    private val value3: Double,
    private val label3: String,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, p2: Int) {
        RecordsCard(value1, label1, value2, label2, value3, label3, composer, AnchoredGroupPath.updateChangedFlags(1)) 
    }
}
