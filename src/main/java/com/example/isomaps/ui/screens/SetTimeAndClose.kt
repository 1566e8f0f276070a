/*
 * Click action for one time-menu entry: it passes its hour and minute to planOutingDialogSetTime,
 * then closes the menu.
 */
package com.example.isomaps.ui.screens

class SetTimeAndClose(
    private val hour: Int,
    private val minute: Int,
    private val timeState: androidx.compose.runtime.MutableState<*>,
    private val expanded: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        planOutingDialogSetTime(hour, timeState, minute)
        expanded.value = false
    }
}
