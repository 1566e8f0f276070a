package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Two-column tile grid shown inside a card.
 * classId 0 renders performance metric tiles, any other value renders record tiles.
 */
class StatsScreenLambda27(private val items: List<Any?>, private val classId: Int) {

    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // classId 0 expects items of the PerformanceCard item type and any other value expects
        // RecordsCard items; the casts are unchecked, so the list must match classId.
        when (classId) {
            0 -> Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // chunked(2) pairs items into rows, so five items give rows of 2, 2 and 1, and an
                // empty list renders an empty column.
                for (row in items.chunked(2)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        for (item in row as List<PerformanceItem>) {
                            // Equal weight 1f makes both tiles in a row share the width evenly.
                            MetricTile(item.titleRes, Modifier.weight(1f), item.icon, item.value, item.unit)
                        }
                        // A lone tile in the last row keeps half the width
                        if (row.size == 1) {
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
            else -> Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                for (row in items.chunked(2)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        for (item in row as List<Item>) {
                            PerfTile(item.value, item.unit, item.labelRes, Modifier.weight(1f))
                        }
                        // A lone tile in the last row keeps half the width
                        if (row.size == 1) {
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}
