/*
 * Fills a dropdown menu with minute choices for a fixed hour, labelled like ":15". Clicking one
 * passes the hour and that minute to SetTimeAndClose, which sets the time and closes the menu.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.Text

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class MinuteMenuItems(
    private val hour: Int,
    private val timeState: androidx.compose.runtime.MutableState<*>,
    private val expanded: androidx.compose.runtime.MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Only the four quarter-hour minutes are offered, the same steps that DateSetListener
        // floors to. Any other minute can't be chosen here.
        listOf(0, 15, 30, 45).forEach { minute ->
            val onClick = remember(hour, minute) { SetTimeAndClose(hour, minute, timeState, expanded) }
            DropdownMenuItem(text = MinuteMenuLabel(minute), onClick = onClick)
        }
    }
}

/** The menu label of [minute], two digits (":15"). */
fun MinuteMenuLabel(minute: Int): @Composable () -> Unit = { Text(":%02d".format(minute)) }
