/*
 * Draws a Material 3 date picker bound to a DatePickerState owned by the caller; the chosen date
 * is not returned but read back from that shared state.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
internal class AddOutingDatePickerContent(
    private val datePickerState: DatePickerState
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        DatePicker(state = datePickerState)
    }
}
