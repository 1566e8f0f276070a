/*
 * Chains a date pick into a time pick. Once a date is set, it opens a 24-hour TimePickerDialog
 * prefilled with the shared calendar's hour and minute. It hands TimeSetListener the picked date,
 * and that listener writes the final instant.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.DatePicker
import androidx.compose.runtime.MutableState
import java.util.Calendar

class TimePickerLauncher(
    private val context: Context,
    private val calendar: Calendar,
    private val state: MutableState<Long?>
) : android.app.DatePickerDialog.OnDateSetListener {
    override fun onDateSet(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val listener = TimeSetListener(calendar, year, month, dayOfMonth, state)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        android.app.TimePickerDialog(context, listener, hour, minute, true).show()
    }
}
