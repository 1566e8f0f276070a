/*
 * Completes a date-then-time pick. It sets the shared calendar to the picked date, hour and minute
 * with seconds zeroed, then stores its epoch milliseconds in the state.
 */
package com.example.isomaps.ui.screens

import android.widget.TimePicker
import androidx.compose.runtime.MutableState
import java.util.Calendar

class TimeSetListener(
    private val calendar: Calendar,
    private val year: Int,
    private val month: Int,
    private val dayOfMonth: Int,
    private val state: MutableState<Long?>
) : android.app.TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(picker: TimePicker, hour: Int, minute: Int) {
        calendar.set(year, month, dayOfMonth, hour, minute)
        // Milliseconds are left as the calendar already held them, so they carry into the stored
        // value.
        calendar.set(Calendar.SECOND, 0)
        state.value = calendar.timeInMillis
    }
}
