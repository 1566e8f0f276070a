/*
 * Stores three value-label pairs and, when invoked as a composable with no parameters, renders
 * them through RecordsCard in the same order.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

private class DashboardScreenRecordsCardLambda(
    private val value1: Double,
    private val label1: String,
    private val value2: Double,
    private val label2: String,
    private val value3: Double,
    private val label3: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RecordsCard(value1, label1, value2, label2, value3, label3) 
    }
}
