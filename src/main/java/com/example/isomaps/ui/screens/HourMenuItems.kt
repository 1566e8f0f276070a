/*
 * Fills a dropdown menu with one item per hour, 0 through 23, each labelled with a two-digit hour
 * such as "07 h". Clicking an item passes that hour with the fixed minute to SetTimeAndClose,
 * which sets the time and closes the menu.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.Text

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class HourMenuItems(
    private val minute: Int,
    private val timeState: androidx.compose.runtime.MutableState<*>,
    private val expanded: androidx.compose.runtime.MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        for (hour in 0..23) {
            // Keyed on hour and minute, each item keeps one click handler across recompositions
            // until the minute changes.
            val onClick = remember(hour, minute) { SetTimeAndClose(hour, minute, timeState, expanded) }
            DropdownMenuItem(text = HourMenuLabel(hour), onClick = onClick)
        }
    }
}

/** The menu label of [hour], two digits ("07 h"). */
fun HourMenuLabel(hour: Int): @Composable () -> Unit = { Text("%02d h".format(hour)) }
