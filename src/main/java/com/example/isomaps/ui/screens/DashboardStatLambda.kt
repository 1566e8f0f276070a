/*
 * Shows one statistic as its value over its label, either as a bare StatColumn or wrapped in a
 * card, through a function object that picks the form from classId.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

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
            // classId 0 gives the plain column; any other value gives TraceStatCard.
            0 -> StatColumn(this.value, this.label, this.modifier)
            else -> TraceStatCard(this.value, this.label, this.modifier)
        }
    }
}

/**
 * A trace's figure in a small card: the value over its label (the trace detail's stats grid);
 * the card form of [StatColumn].
 */
@Composable
fun TraceStatCard(value: String, label: String, modifier: Modifier = Modifier) {
    androidx.compose.material3.Card(
        modifier = modifier,
        colors = androidx.compose.material3.CardDefaults.cardColors(
            containerColor = androidx.compose.material3.MaterialTheme.colorScheme.surfaceVariant
        ),
    ) {
        // The caller's modifier sizes the card itself. The column gets a fresh modifier that fills
        // the card's width, with 10 dp vertical and 8 dp horizontal padding.
        StatColumn(value, label, Modifier.fillMaxWidth().padding(vertical = 10.dp, horizontal = 8.dp))
    }
}
